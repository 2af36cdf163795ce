/*
 * Extends Profile with a section flag, a last-group flag and a follow type. It also has a copy
 * constructor that builds one of these from any Profile.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Profile;

public class RecommendProfile extends Profile {
    private boolean isSectionPart;
    private boolean isLastGroup;
    private String followType;

    public String getFollowType() {
        return followType;
    }

    public boolean isLastGroup() {
        return isLastGroup;
    }

    public boolean isSectionPart() {
        return isSectionPart;
    }

    /**
     * Despite the setFlowType name, this sets the value read back by getFollowType.
     */
    public void setFlowType(String followType) {
        this.followType = followType;
    }

    public void setLastGroup(boolean isLastGroup) {
        this.isLastGroup = isLastGroup;
    }

    public void setSectionPart(boolean isSectionPart) {
        this.isSectionPart = isSectionPart;
    }

    public RecommendProfile() {
    }

    /**
     * Copies each listed Profile property through its getter and matching setter. A Profile
     * property not named here keeps its default. isSectionPart, isLastGroup and followType also
     * stay at defaults, so callers such as ExternalFriend set them afterwards. A null p throws
     * NullPointerException on the first call.
     */
    public RecommendProfile(Profile p) {
        setAccountStatus(p.getAccountStatus());
        setAlias(p.getAlias());
        setAuthStatus(p.getAuthStatus());
        setAvatarImgId(p.getAvatarImgId());
        setAvatarUrl(p.getAvatarUrl());
        setBirthday(p.getBirthday());
        setCity(p.getCity());
        setCreateTime(p.getCreateTime());
        setDesc(p.getDesc());
        setEventCount(p.getEventCount());
        setFolloweds(p.getFolloweds());
        setFollowing(p.isFollowing());
        setFollows(p.getFollows());
        setGender(p.getGender());
        setLastLoginTime(p.getLastLoginTime());
        setListernedSongs(p.getListernedSongs());
        setNickname(p.getNickname());
        setPinyin(p.getPinyin());
        setPlaylist(p.getPlaylist());
        setProfileBgUrl(p.getProfileBgUrl());
        setProvince(p.getProvince());
        setSignature(p.getSignature());
        setTags(p.getTags());
        setTime(p.getTime());
        setUserId(p.getUserId());
        setUserName(p.getUserName());
        setUserType(p.getUserType());
        setAlg(p.getAlg());
        setUserPrivilege(p.getUserPrivilege());
        setAvatarDetail(p.getAvatarDetail());
    }
}
