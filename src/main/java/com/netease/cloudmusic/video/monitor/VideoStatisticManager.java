/*
 * Sends one developer log event per call through StatisticsUtils.logDevBi, each with its own event
 * name and key-value pairs; the shared instance holds no state.
 */
package com.netease.cloudmusic.video.monitor;

import com.netease.cloudmusic.utils.StatisticsUtils;

/**
 * Reports video playback health: time to first frame, errors and stalls, each with the video id
 * and address.
 */
public class VideoStatisticManager {

    private static final VideoStatisticManager INSTANCE = new VideoStatisticManager();

    public static VideoStatisticManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keys and values alternate after the event name: cost, then id, then url.
     */
    public void firstFrameMonitor(long costMs, String videoId, String url) {
        StatisticsUtils.logDevBi("video_first_frame", "cost", costMs, "id", videoId, "url", url);
    }

    public void errorMonitor(int what, int extra, String videoId, String url) {
        StatisticsUtils.logDevBi("video_error", "what", what, "extra", extra, "id", videoId, "url", url);
    }

    /**
     * Same keys as errorMonitor, under the video_block event name.
     */
    public void blockMonitor(int what, int extra, String videoId, String url) {
        StatisticsUtils.logDevBi("video_block", "what", what, "extra", extra, "id", videoId, "url", url);
    }
}
