/*
 * Builds user profiles from a JSON array and adds gender and distance on top of the profile data
 * that MusicRepository parses.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.relay.api.MusicRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleNearByProfile extends SimpleTrackProfile {

    public SimpleNearByProfile(Profile profile) {
        super(profile);
    }

    private static final long serialVersionUID = -2393873319171849684L;

    private int gender;

    private float distance;

    /**
     * Returns an empty list for null input. Elements without a non-null "user" object are skipped,
     * so the result can be shorter than the array.
     */
    public static ArrayList<SimpleNearByProfile> innerGetSimpleNearByProfile(JSONArray arrayJson) throws JSONException {
        ArrayList<SimpleNearByProfile> profiles = new ArrayList(arrayJson == null ? 0 : arrayJson.length());
        if (arrayJson == null) {
            return profiles;
        }

        for (int i = 0; i < arrayJson.length(); ++i) {
            JSONObject obj = arrayJson.getJSONObject(i);
            SimpleNearByProfile profile = null;
            if (!obj.isNull("user")) {
                JSONObject userJson = obj.getJSONObject("user");
                profile = new SimpleNearByProfile(MusicRepository.parseProfile(userJson));
                // optInt gives 0 when gender is absent or not numeric.
                profile.setGender(userJson.optInt("gender"));
            }
            if (profile != null) {
                // A missing or null distance becomes 0; otherwise the double is narrowed to float,
                // which drops any precision beyond what a float can hold.
                profile.setDistance((float) (obj.isNull("distance") ? 0 : obj.getDouble("distance")));
                profiles.add(profile);
            }
        }


        return profiles;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
