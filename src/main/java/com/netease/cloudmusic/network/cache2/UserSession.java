/*
 * Interface for the current user: login state, user id, VIP flag and lookup of a value by name.
 */
package com.netease.cloudmusic.network.cache2;

public interface UserSession {
    String resolveValue(String name);

    boolean isLoggedIn();

    String getUserId();

    boolean isVip();
}
