/*
 * Adapts a user profile for a program detail page and also serves it through the IProfile
 * interface. Several IProfile accessors share one field each: name backs the name, user name and
 * nickname, profileId backs the user id, and profileImageUrl backs the avatar URL, so setting any
 * one of them changes the others. Artist id, account status and alias have no storage; their
 * getters return fixed values and their setters do nothing. The static from methods build an
 * instance by copying fields out of a Profile.
 */
package com.netease.cloudmusic.meta.virtual.programdetail;

import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.metainterface.IProfile;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;

public class RelatedProfile implements ProgramDetailInfo, Serializable, IProfile {

    private static final long serialVersionUID = 5811174185101266295L;

    private String profileImageUrl;
    private String name;
    private String description;
    private long followedCount;
    private boolean isFollowing;

    private long profileId;
    private int authStatus;
    private int userType;

    private boolean canReward;
    private long rewardCount;


    /**
     * Same as from(profile, false), so the result always starts as not followed.
     */
    public static RelatedProfile from(Profile profile) {
        return from(profile, false);
    }

    /**
     * 用户头像 URL
     */
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * 用户头像 URL
     */
    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * 用户的名字
     */
    public String getName() {
        return name;
    }

    /**
     * 用户的名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 专辑作者介绍
     */
    public String getDescription() {
        return description;
    }

    /**
     * 专辑作者介绍
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 被关注的数量
     */
    public long getFollowedCount() {
        return followedCount;
    }

    public boolean isCanReward() {
        return canReward;
    }

    public void setCanReward(boolean canReward) {
        this.canReward = canReward;
    }

    public long getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(long rewardCount) {
        this.rewardCount = rewardCount;
    }

    /**
     * 被关注的数量
     */
    public void setFollowedCount(long followedCount) {
        this.followedCount = followedCount;
    }

    @Override
    public boolean isFollowing() {
        return isFollowing;
    }

    @Override
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    @Override
    public int getAuthStatus() {
        return authStatus;
    }

    @Override
    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    @Override
    public int getUserType() {
        return userType;
    }

    @Override
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Always 0, because the setter below stores nothing.
     */
    @Override
    public long getArtistId() {
        return 0;
    }

    @Override
    public void setArtistId(long artistId) {
        //not supported
    }

    /**
     * Returns the same field as getName and getNickname, so renaming through any of the three
     * setters is seen by all three getters.
     */
    @Override
    public String getUserName() {
        return name;
    }

    @Override
    public void setUserName(String name) {
        this.name = name;
    }

    @Override
    public String getNickname() {
        return name;
    }

    @Override
    public void setNickname(String name) {
        this.name = name;
    }

    /**
     * Mirrors getProfileId; setUserId and setProfileId write the same field.
     */
    @Override
    public long getUserId() {
        return profileId;
    }

    @Override
    public void setUserId(long profileId) {
        this.profileId = profileId;
    }

    @Override
    public String getAvatarUrl() {
        return profileImageUrl;
    }

    @Override
    public void setAvatarUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }


    /**
     * Fixed at 0; setAccountStatus has no effect.
     */
    @Override
    public int getAccountStatus() {
        return 0;
    }

    @Override
    public void setAccountStatus(int accountStatus) {
        //not supported
    }

    /**
     * Always null; setAlias stores nothing.
     */
    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public void setAlias(String alias) {
        //not supported
    }

    /**
     * Copies avatar, display name, ids, auth status, user type and reward data from the profile,
     * and takes the follow state from the argument instead of from the profile. The profile must
     * be non-null, since its getters are called directly.
     */
    public static RelatedProfile from(Profile profile, boolean isFollowed) {
        RelatedProfile related = new RelatedProfile();
        related.setProfileImageUrl(profile.getAvatarUrl());
        // The display name comes from getAliasNone, not a plain name getter.
        related.setName(profile.getAliasNone());
        // Inside the condition, the profile's desc text is used when it is not blank, and the
        // signature meant for display is the fallback.
        related.setDescription(StringUtils.isEmpty("") ? (StringUtils.isNotBlank(profile.getDesc()) ? profile.getDesc() : profile.getSignatureForShow()) : "");
        related.setFollowing(isFollowed);
        related.setProfileId(profile.getUserId());
        related.setAuthStatus(profile.getAuthStatus());
        related.setUserType(profile.getUserType());
        related.setCanReward(profile.isCanReward());
        related.setRewardCount(profile.getRewardCount());
        return related;
    }

}
