package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The player's seek bar: a seek bar that also knows whether the playing song is still caching
 * (buffering), which subclasses draw and RotationConstraintLayout reads on resume.
 */
public class PlayerSeekBar extends AppCompatSeekBar {
    private boolean caching;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableCaching() {
        caching = true;
    }

    public void disableCaching() {
        caching = false;
    }

    public boolean isCaching() {
        return caching;
    }
}
