/*
 * Single callback receiving a flag that turns audio beat on or off.
 */
package com.netease.cloudmusic.twinkle;

public interface AudioBeatListener {
    void setAudioBeatEnable(final boolean p0);
}
