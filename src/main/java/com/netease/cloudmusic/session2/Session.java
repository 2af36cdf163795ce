package com.netease.cloudmusic.session2;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.UserPrivilege;

/**
 * The signed-in user as the screens ask for it: the id, profile and membership of the profile that
 * SessionManager keeps.
 */
public class Session {

    /** The id the session holds when no user is signed in. */
    public static final long NO_USER_ID = 0L;

    private static final Session instance = new Session();

    public static Session getInstance() {
        return instance;
    }

    private Session() {
    }

    public long getUserId() {
        return SessionManager.getInstance().getUserId2();
    }

    @NonNull
    public Profile getProfile() {
        return SessionManager.getInstance().getProfile();
    }

    @NonNull
    public UserPrivilege getUserPrivilege() {
        return SessionManager.getInstance().getUserPrivilege();
    }

    /** Signed in when the profile carries a real user, neither no user nor the guest. */
    public boolean isLogin() {
        long userId = getUserId();
        return userId != NO_USER_ID && userId != SessionManager.guestUserId;
    }

    public boolean isVip() {
        return getUserPrivilege().isVipIgnoreType();
    }

    public boolean isTvVip() {
        return getUserPrivilege().isTvVip();
    }

    public boolean isTvWhateverVip() {
        return SessionManager.getInstance().isTvWhateverVip2();
    }

    public boolean isTvWhateverVip2() {
        return SessionManager.getInstance().isTvWhateverVip2();
    }

    public long getUserId2() {
        return SessionManager.getInstance().getUserId2();
    }

    public boolean hasMusicOrTvVip() {
        return SessionManager.getInstance().hasMusicOrTvVip();
    }
}
