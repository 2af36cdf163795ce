/*
 * Holds the sponsor user shown with an ad. parseAdSponsor fills an instance from a JSON object,
 * setting a field only when its key is present and not JSON null. convertSimpleProfile copies all
 * five fields into a new SimpleProfile. The fixed serialVersionUID keeps serialized instances
 * readable as long as the field layout stays the same.
 */
package com.netease.cloudmusic.meta;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.meta.virtual.SimpleProfile;

import java.io.Serializable;

import org.json.JSONObject;

public class AdSponsor implements Serializable {

    private static final long serialVersionUID = -6045223013400188864L;
    /**
     * 头像
     */
    private String avatarUrl;
    /**
     * 	Nick name
     */
    private String nickName;
    /**
     * userId
     */
    private long userId;
    /**
     * User Type
     */
    private int userType;

    private int authStatus;

    public int getAuthStatus() {
        return authStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Builds a new profile on every call, mapping nickName to the profile's nickname setter.
     * sponsor must not be null, because its getters are called directly.
     */
    public static SimpleProfile convertSimpleProfile(@NonNull AdSponsor sponsor) {
        SimpleProfile profile = new SimpleProfile();
        profile.setUserId(sponsor.getUserId());
        profile.setNickname(sponsor.getNickName());
        profile.setAvatarUrl(sponsor.getAvatarUrl());
        profile.setUserType(sponsor.getUserType());
        profile.setAuthStatus(sponsor.getAuthStatus());
        return profile;
    }

    /**
     * Absent or null keys leave the field at its default (null for strings, 0 for numbers), and
     * obj itself must not be null. The opt getters coerce rather than throw, so a userId given as
     * the string "42" becomes 42, and a non-numeric one becomes 0.
     */
    public static AdSponsor parseAdSponsor(JSONObject obj) {
        AdSponsor sponsor = new AdSponsor();
        if (!obj.isNull("avatar")) {
            sponsor.setAvatarUrl(obj.optString("avatar"));
        }
        if (!obj.isNull("nickname")) {
            sponsor.setNickName(obj.optString("nickname"));
        }
        if (!obj.isNull("userId")) {
            sponsor.setUserId(obj.optLong("userId"));
        }
        if (!obj.isNull("userType")) {
            sponsor.setUserType(obj.optInt("userType"));
        }
        if (!obj.isNull("authStatus")) {
            sponsor.setAuthStatus(obj.optInt("authStatus"));
        }
        return sponsor;
    }
}
