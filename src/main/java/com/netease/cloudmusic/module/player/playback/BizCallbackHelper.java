/*
 * Provides a static entry point that takes a PlaybackCallback, event codes, a duration and extra
 * parameters.
 */
package com.netease.cloudmusic.module.player.playback;

public final class BizCallbackHelper {

    // 空实现，不做任何分发
    public static void dispatchBizCallback(PlaybackControl.PlaybackCallback callback, int what, int extra, int extraJson, long duration, Object... params) {
    }
}
