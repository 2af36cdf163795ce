package com.netease.cloudmusic.utils;

/**
 * When an ad counts as seen: for an ad type, the visible share of its view (0 to 1) to pass and
 * how long, in milliseconds, it must stay so.
 */
public class ScrollConfig {
    public final int type;
    public final float threshold;
    public final int delay;

    public ScrollConfig(int type, float threshold, int delay) {
        this.type = type;
        this.threshold = threshold;
        this.delay = delay;
    }
}
