/*
 * Player notifications: reset, generic events with two ints and an object, state changes, and
 * float audio slices.
 */
package com.netease.cloudmusic.player2;

public interface PlayerCallback {

    void onReset();

    void onEvent(int event, int arg1, int arg2, Object param);

    void onStateChanged(boolean playing, float position, int state);

    void onAudioData(float[] data, int offset, int size);
}
