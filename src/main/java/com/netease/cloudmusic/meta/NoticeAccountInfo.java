/*
 * Reads the notice account's name and avatar URL from a "noticeAccount" object nested in a larger
 * JSON response.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAccountInfo implements Serializable {
    private static final long serialVersionUID = -202074174520528995L;
    private String avatarUrl;
    private String name;

    /**
     * object must be non-null. Returns null when the key is missing or JSON null, and throws
     * JSONException if its value is not an object. A missing name or avatarUrl is stored as "" by
     * optString.
     */
    public static NoticeAccountInfo parseJson(JSONObject object) throws JSONException {
        NoticeAccountInfo info = null;
        if (!object.isNull("noticeAccount")) {
            JSONObject o = object.getJSONObject("noticeAccount");
            info = new NoticeAccountInfo();
            info.setName(o.optString("name"));
            info.setAvatarUrl(o.optString("avatarUrl"));
        }
        return info;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
