package com.netease.cloudmusic.ui;

/**
 * Colour picking: the listener told of the colour a user chose.
 */
public class ColorPicker {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
