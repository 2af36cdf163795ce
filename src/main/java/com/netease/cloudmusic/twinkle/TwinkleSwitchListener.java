/*
 * Receives a boolean when a switch changes.
 */
package com.netease.cloudmusic.twinkle;

public interface TwinkleSwitchListener {
    void onSwitchChanged(final boolean p0);
}
