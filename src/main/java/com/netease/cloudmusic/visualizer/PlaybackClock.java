/*
 * Declares a playback clock giving a long position and an int delay.
 */
package com.netease.cloudmusic.visualizer;

public interface PlaybackClock {

    long getPosition();

    int getDelay();
}
