package com.netease.cloudmusic.utils;

import android.content.res.Resources;

/**
 * Colour alpha helpers: alpha is a fraction from 0 (clear) to 1 (opaque).
 */
public class ColorUtils2 {

    /** The colour with its alpha replaced. */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static int adjustAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    /** The colour with its own alpha multiplied by the fraction. */
    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, (color >>> 24) / 255f * alpha);
    }

    public static int withAlphaFactor(int color, float factor) {
        return applyAlpha(color, factor);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
