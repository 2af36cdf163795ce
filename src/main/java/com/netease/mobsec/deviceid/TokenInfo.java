/*
 * Holds one token string; the isNew flag given to the constructor is not stored.
 */
package com.netease.mobsec.deviceid;

public final class TokenInfo {
    public final String token;

    public TokenInfo(String token, boolean isNew) {
        this.token = token;
    }
}
