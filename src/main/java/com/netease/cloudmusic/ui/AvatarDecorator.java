/*
 * Base for one layer drawn over an AvatarImage host: subclasses give a draw level, draw on the
 * host's canvas and respond to style and night-theme changes. The base skips repeated style and
 * theme values, so subclass hooks run only on real changes.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.skin.ThemeManager;

public abstract class AvatarDecorator {

    /**
     * Draw level values returned by getLevel; the numbers only set an order among decorators.
     */
    public interface LAYER_LEVEL {
        int AVATAR = 99;
        int STROKE = 100;
        int PRESS = 101;
        int LIVING = 102;
        int NEW_LIVING = 103;
        int ICON = 200;
        int WEBP_STROKE = 201;
    }

    protected final AvatarImage mHost;
    /**
     * Starts at -1, so the first setStyle with any other value reaches parseStyle.
     */
    protected int mStyle = -1;
    protected boolean mIsNightTheme = false;

    public AvatarDecorator(AvatarImage host) {
        mHost = host;
    }

    protected Context getContext() {
        return mHost.getContext();
    }

    protected Resources getResources() {
        return mHost.getResources();
    }

    protected abstract int getLevel();

    protected abstract void draw(Canvas canvas);

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    void onThemeReset(boolean refresh) {
        // Night mode counts only when refresh is true, so onThemeReset(false) always returns a
        // decorator to day mode.
        boolean isNight = refresh && ThemeManager.getInstance().isNightTheme();
        if (mIsNightTheme != isNight) {
            mIsNightTheme = isNight;
            updateNightTheme(isNight);
        }
    }

    /**
     * 夜间模式状态更新
     *
     * @param night 夜间
     */
    protected abstract void updateNightTheme(boolean night);

    void setStyle(int style) {
        if (mStyle != style) {
            mStyle = style;
            parseStyle(style);
        }
    }

    protected abstract void parseStyle(int style);

    protected boolean verifyDrawable(@NonNull Drawable who) {
        // By default no drawable belongs to the decorator; subclasses that own drawables return
        // true for them.
        return false;
    }

    protected void attachOrDetach(boolean attach) {
    }

    protected Rect getPadding(@NonNull Rect padding) {
        // Returns the given rect unchanged, so by default no padding is added.
        return padding;
    }
}
