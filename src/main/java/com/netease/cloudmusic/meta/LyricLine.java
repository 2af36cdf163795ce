package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * One timed line of lyrics, times in milliseconds. The duration follows the end time:
 * a line that ends before it starts has a negative duration.
 */
public abstract class LyricLine implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int startTime;
    protected int endTime;
    protected int duration;

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
        this.duration = endTime - startTime;
    }

    public int getDuration() {
        return duration;
    }

    public abstract String getContent();
}
