package com.netease.cloudmusic.module.player.singlemusic;

import com.netease.cloudmusic.module.player.rpc.PlayerListener;

/**
 * Base of the play requests (song lists, single songs, queues): what to play and who is told
 * when the request ends.
 */
public abstract class PlayMusicHelper {

    protected PlayerListener listener;

    public PlayerListener getListener() {
        return listener;
    }
}
