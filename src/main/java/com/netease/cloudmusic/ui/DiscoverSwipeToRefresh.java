package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cloudmusic.ui.swipelayout.NeteaseSwipeToRefresh;

/**
 * Pull-to-refresh of the discover pages; the progress colour is the colour of its spinner.
 */
public class DiscoverSwipeToRefresh extends NeteaseSwipeToRefresh {
    private int progressColor;

    public DiscoverSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        setColorSchemeColors(progressColor);
    }
}
