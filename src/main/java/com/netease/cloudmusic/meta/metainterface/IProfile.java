/*
 * Each property comes as a getter and setter pair, so code holding a profile can both show it and
 * update it, such as setFollowing after a follow. ILiveProfile builds on it with a live status of
 * the same getter and setter kind.
 */
package com.netease.cloudmusic.meta.metainterface;

/**
 * A user as other resources show it: creator, DJ, author.
 */
public interface IProfile {

    long getUserId();

    void setUserId(long userId);

    String getUserName();

    void setUserName(String userName);

    String getNickname();

    void setNickname(String nickname);

    String getAlias();

    void setAlias(String alias);

    String getAvatarUrl();

    void setAvatarUrl(String avatarUrl);

    long getArtistId();

    void setArtistId(long artistId);

    int getUserType();

    void setUserType(int userType);

    int getAuthStatus();

    void setAuthStatus(int authStatus);

    int getAccountStatus();

    void setAccountStatus(int accountStatus);

    boolean isFollowing();

    void setFollowing(boolean following);
}
