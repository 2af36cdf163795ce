/*
 * A SimpleProfile subtype whose only added behavior is building itself from JSON through the
 * shared profile parser.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.meta.virtual.SimpleProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLiveProfile extends SimpleProfile {

    private static final long serialVersionUID = -3229989724655194977L;

    /**
     * Parses the object as a full profile first and then converts it; a JSONException from parsing
     * reaches the caller unchanged.
     */
    public static SimpleLiveProfile fromJson(JSONObject object) throws JSONException {
        return MusicRepository.parseProfile(object).toSimpleLiveProfile();
    }

}
