/*
 * Parses a JSON object into a map of invited users keyed by user id plus an upper limit. fromJson
 * fills the instance, and getBeInvited returns the live map, not a copy.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.meta.virtual.SimpleProfile;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicianSaidAuthorsInfo implements Serializable {

    private static final long serialVersionUID = 6932296663389282004L;

    //被邀请人
    private HashMap<Long, SimpleProfile> mBeInvited = new HashMap<Long, SimpleProfile>();
    /**
     * Stays 0 when the JSON lacks upperLimit, since optInt returns 0 for a missing key.
     */
    private int upperLimit;

    public HashMap<Long, SimpleProfile> getBeInvited() {
        return mBeInvited;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * Returns null when a non-null "team" array is present but empty; otherwise each "beInvited"
     * entry becomes a SimpleProfile with only nickname and userId set.
     */
    public static MusicianSaidAuthorsInfo fromJson(JSONObject json) throws JSONException {
        MusicianSaidAuthorsInfo musicianSaidAuthorsInfo = new MusicianSaidAuthorsInfo();
        if (!json.isNull("team")) {
            JSONArray arr = json.getJSONArray("team");
            if (arr == null || arr.length() == 0) {
                return null;
            }
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = arr.getJSONObject(i);
            }
        }
        if (!json.isNull("beInvited")) {
            JSONArray arr = json.getJSONArray("beInvited");
            if (arr != null) {
                int length = arr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = arr.getJSONObject(i);
                    SimpleProfile profile = new SimpleProfile();
                    profile.setNickname(object.optString("nickname"));
                    profile.setUserId(object.optLong("userId"));
                    // Keyed by user id, so a repeated userId keeps only its last profile, and
                    // entries with no userId share key 0 from optLong's default.
                    musicianSaidAuthorsInfo.mBeInvited.put(profile.getUserId(), profile);
                }
            }
        }
        musicianSaidAuthorsInfo.upperLimit = json.optInt("upperLimit");
        return musicianSaidAuthorsInfo;
    }

}
