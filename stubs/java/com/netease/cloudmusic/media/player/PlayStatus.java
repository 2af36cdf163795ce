// Stand-in for the video player SDK's PlayStatus (the SDK is not served): the states of a MediaPlayerProxy.
package com.netease.cloudmusic.media.player;

public enum PlayStatus {
    STATUS_IDLE,
    STATUS_PREPARING,
    STATUS_PREPARED,
    STATUS_PLAYING,
    STATUS_PAUSED,
    STATUS_STOPPED,
    STATUS_COMPLETED,
    STATUS_ERROR
}
