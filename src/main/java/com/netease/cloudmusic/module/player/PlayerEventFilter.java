/*
 * Accepts every error: acceptError ignores all its arguments and returns true.
 */
package com.netease.cloudmusic.module.player;

public final class PlayerEventFilter {

    public static boolean acceptError(
            NeteaseAudioPlayer.ErrorListener errorListener,
            NeteaseAudioPlayer mp,
            int what,
            int extra,
            int sysError
    ) {
        return true;
    }
}
