/*
 * Three levels of how much of a media item is held in cache.
 */
package com.netease.cloudmusic.tv.playback2;

public enum CacheStatus {
    MISS,
    PARTIAL,
    FULLY_CACHED
}
