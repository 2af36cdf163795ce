/*
 * Holds one cached mapping from an original user id to its numeric id, together with the time it
 * was stored, and converts it to and from a JSON string under three fixed keys. UserIdManager
 * stores that string in preferences and reads cacheTime to decide whether the entry is fresh.
 */
package com.netease.mam.agent.userid;

import android.text.TextUtils;

import com.netease.mam.agent.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdCache {

    private final static String TAG = "b";
    private static final String ORIGIN_USER_ID_KEY = "originUserId";
    private static final String NUMBER_USER_ID_KEY = "numberUserId";
    private static final String CACHE_TIME_KEY = "cacheTime";
    private long numberUserId;
    private String originUserId;
    private long cacheTime;

    /**
     * Returns null for empty input or on any JSON error. numberUserId is required, since getLong
     * throws when it is missing, while originUserId defaults to "" and cacheTime to -1. For
     * example, {"numberUserId":42} yields cacheTime -1, which UserIdManager treats as expired
     * because it needs cacheTime above zero.
     */
    public static UserIdCache fromJSONString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            UserIdCache userIdCache = new UserIdCache();
            userIdCache.setOriginUserId(jsonObject.optString(ORIGIN_USER_ID_KEY, ""));
            userIdCache.setNumberUserId(jsonObject.getLong(NUMBER_USER_ID_KEY));
            userIdCache.setCacheTime(jsonObject.optLong(CACHE_TIME_KEY, -1));
            return userIdCache;
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONString error :" + e.getMessage());
            return null;
        }

    }

    public void setOriginUserId(String originUserId) {
        this.originUserId = originUserId;
    }

    public String getOriginUserId() {
        return originUserId;
    }

    public long getNumberUserId() {
        return numberUserId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * Writes all three fields, so fromJSONString reads back the same values; returns null if
     * serializing fails.
     */
    public String toJSONString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ORIGIN_USER_ID_KEY, originUserId);
            jsonObject.put(NUMBER_USER_ID_KEY, numberUserId);
            jsonObject.put(CACHE_TIME_KEY, cacheTime);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONString error :" + e.getMessage());
            return null;
        }
    }

    public void setNumberUserId(long numberUserId) {
        this.numberUserId = numberUserId;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
