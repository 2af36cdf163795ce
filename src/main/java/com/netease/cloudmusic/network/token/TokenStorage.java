/*
 * Contract for storing a refresh token and refreshing it on an interval.
 */
package com.netease.cloudmusic.network.token;

public interface TokenStorage {
    void refreshIfNeeded(long interval);

    void saveRefreshToken(String refreshToken);
}
