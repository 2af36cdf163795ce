/*
 * One user who praised a track, copied from a Profile or filled in through setters. Identity is
 * the user id alone: equals and hashCode both use only userId, so hash-based collections keep one
 * entry per user.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Profile;

import java.io.Serializable;

public class TrackPraiseInfo implements Serializable {

    private static final long serialVersionUID = 3515753717926831231L;

    private long userId;
    private String name;
    private String avatarUrl;
    private int authStatus;
    private int userType;

    @Override
    public boolean equals(Object o) {
        // Any object that is not a TrackPraiseInfo goes to Object.equals, which is true only for
        // the same reference and so false here.
        return o instanceof TrackPraiseInfo ? ((TrackPraiseInfo) o).userId == userId : super.equals(o);
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits, the same result as Long.hashCode(userId).
        return (int) (userId ^ (userId >>> 32));
    }

    public void setAuthStatus(int status) {
        this.authStatus = status;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int type) {
        this.userType = type;
    }

    /**
     * The profile must not be null. The nickname becomes name.
     */
    public TrackPraiseInfo(Profile profile) {
        setName(profile.getNickname());
        setAvatarUrl(profile.getAvatarUrl());
        setAuthStatus(profile.getAuthStatus());
        setUserType(profile.getUserType());
        setUserId(profile.getUserId());
    }

    public TrackPraiseInfo() {
    }
}
