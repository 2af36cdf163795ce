/*
 * Declares player operations: reading the animation mode and title, showing or hiding controls,
 * resuming, and setting progress, speed and title.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

import com.netease.iot.base.playeranimmode.data.PlayerAnimMode;

public interface PlayerActions {
    PlayerAnimMode getAnimMode();

    String getTitle();

    void hideControls();

    void resume();

    void setProgress(int progress);

    void setSpeed(int speed);

    void setTitle(String title);

    void showControls();
}
