package com.netease.cloudmusic.module.player.singlemusic;

import com.netease.cloudmusic.module.player.rpc.PlayerListener;

/**
 * Tells a play request's listener that nothing was played.
 */
public final class PlayFailureHandler {

    private PlayFailureHandler() {
    }

    public static void notifyFailure(PlayMusicHelper helper) {
        PlayerListener listener = helper != null ? helper.getListener() : null;
        if (listener != null) {
            listener.onNotify();
        }
    }

    // A privilege dialog closed without playing.
    public static void handleDismiss(PlayMusicHelper helper) {
        notifyFailure(helper);
    }
}
