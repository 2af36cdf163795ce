package com.netease.cloudmusic.core.playback;

import com.netease.cloudmusic.core.mp.container.PlaybackConfig;

public final class PlaybackState {
    /**
     * Single shared instance. config is static, so every reader gets the same PlaybackConfig
     * object.
     */
    public static final PlaybackState INSTANCE = new PlaybackState();

    private static String currentArtist = "";

    /**
     * Default config that exists from class load onward, so getConfig never returns null here.
     */
    private static PlaybackConfig config = new PlaybackConfig(0, 0, 0, 0, 0, 0, 63, null);

    private static String currentUrl = "";

    private static String currentTitle = "";

    private PlaybackState() {
    }

    public static PlaybackConfig getConfig() {
        return config;
    }
}
