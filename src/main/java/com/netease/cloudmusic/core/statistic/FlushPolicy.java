/*
 * Interface pairing a yes-or-no flush decision with an integer threshold.
 */
package com.netease.cloudmusic.core.statistic;

public interface FlushPolicy {
    boolean shouldFlush();
    int getThreshold();
}
