/*
 * Events a player reports for a video request: preparation, playing, completion, errors with the
 * stream that was playing, engine changes with their error, position progress and cache changes.
 */
package com.netease.cloudmusic.tv.playback2;

public interface PlayerEventListener {
    void onPrepared(VideoRequest request);

    void onPlaying(VideoRequest request);

    void onCompleted(VideoRequest request);

    void onError(VideoRequest request, VideoStreamInfo playing);

    void onEngineChanged(VideoRequest request, VideoPlaybackError error);

    void onProgress(VideoRequest request, long positionMs);

    void onCacheChanged(VideoRequest request, CacheStatus status);
}
