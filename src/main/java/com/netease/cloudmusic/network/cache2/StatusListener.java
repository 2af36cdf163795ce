/*
 * Callback interface that receives a string token together with an exit flag.
 */
package com.netease.cloudmusic.network.cache2;

public interface StatusListener {
    void onResult(String token, boolean exit);
}
