package com.netease.cloudmusic.module.player.datasource;

/**
 * Song id checks of the HTTP data sources: an id of 0 or below names no song on the server (a local
 * song, or no next song).
 */
public final class MusicIdUtils {

    private MusicIdUtils() {
    }

    public static boolean isInvalidId(long id) {
        return id <= 0;
    }
}
