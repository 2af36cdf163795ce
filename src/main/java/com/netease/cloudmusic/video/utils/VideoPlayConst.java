package com.netease.cloudmusic.video.utils;

/**
 * Keys of the video playback broadcasts.
 */
public final class VideoPlayConst {

    // Extra of the ADD_VIDEO_CACHE broadcast: the Object[] of cache parameters for the player.
    public static final String ADD_CACHE_PARAM = "add_cache_param";

    private VideoPlayConst() {
    }
}
