/*
 * Callback that receives a media item together with its new cache status.
 */
package com.netease.cloudmusic.tv.playback2;

public interface CacheStatusListener {
    void onStatusChanged(VideoMediaItem item, CacheStatus status);
}
