package com.netease.cloudmusic.video.iface;

/**
 * What a video view reports to its owner about the video it plays.
 */
public interface VideoStateCallback {

    void onPrepared(int width, int height);

    void onVideoSizeChanged(int width, int height);

    void onVideoFirstFrame();

    void onBufferingStarted();

    void onBufferingUpdate(int percent);

    void onBufferingEnd(int type);

    void onSeekCompleted();

    void onCompleted();

    void onError(int what, int extra);

    void onVideoInfo(int type, String extra);
}
