/*
 * Six named playback scenes, declared as plain constants.
 */
package com.netease.cloudmusic.tv.playback2;

public enum PlaybackScene {
    ATMOSPHERE,
    PLAYER,
    MV,
    DYNAMIC_COVER,
    PREVIEW,
    COMMENT_CALENDAR
}
