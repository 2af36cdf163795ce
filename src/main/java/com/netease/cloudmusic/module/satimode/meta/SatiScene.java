package com.netease.cloudmusic.module.satimode.meta;

import java.io.Serializable;

/**
 * One scene of the sati (mindfulness) mode: the playlist it plays.
 */
public class SatiScene implements Serializable {
    private static final long serialVersionUID = 1L;

    private long playlistId;

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
