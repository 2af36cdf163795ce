/*
 * Declares a token source and a per-URI anti-spam check.
 */
package com.netease.cloudmusic.network;

public interface TokenProvider {
    String getToken();
    boolean needAntiSpam(String uri);
}
