/*
 * Singleton that holds one color int, parsed from a fixed hex string during class initialization
 * and returned by getColor.
 */
package com.netease.cloudmusic.utils.quality;

import android.graphics.Color;

public final class AccentColor {
   public static final AccentColor INSTANCE;

   private static final int color;

    static {
        AccentColor accentColor = new AccentColor();
        INSTANCE = accentColor;
        // A six-digit hex string parses to a fully opaque ARGB int.
        color = Color.parseColor("#D3A03B");
    }

    private AccentColor() {
    }

    public final int getColor() {
        return color;
    }
}
