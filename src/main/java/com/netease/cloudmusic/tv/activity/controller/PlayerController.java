/*
 * Declares the abstract operations of a player control overlay: visibility, locking, position,
 * progress, volume, brightness and a colour-data setter. It holds no state, so subclasses must
 * supply every behaviour.
 */
package com.netease.cloudmusic.tv.activity.controller;

import com.netease.cloudmusic.tv.widgets.MainColorListener;

public abstract class PlayerController {
    public abstract boolean isShowing();

    public abstract void hide();

    public abstract void release();

    public abstract void setBrightness(int brightness);

    public abstract void setListener(MainColorListener.ControllerColorData controllerColorData);

    public abstract void setLocked(boolean locked);

    public abstract void setPosition(int x, int y);

    public abstract void setProgress(int progress);

    public abstract void setVisible(boolean visible);

    public abstract void setVolume(int volume);
}
