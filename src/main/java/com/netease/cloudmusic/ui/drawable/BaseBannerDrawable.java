/*
 * A no-op drawable base for the banner overlays: it draws nothing and ignores alpha, color filters
 * and theme resets. It gives setLabelAndColor an empty default, which BannerLabelDrawable
 * overrides.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.theme.ThemeResetListener;

public class BaseBannerDrawable extends Drawable implements ThemeResetListener {
    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    public void setLabelAndColor(String label, int bgColor) {

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    @Override
    public void onThemeReset() {

    }
}
