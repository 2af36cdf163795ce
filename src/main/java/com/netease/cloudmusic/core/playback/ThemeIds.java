/*
 * Holds one theme id, assigned once in the static initializer.
 */
package com.netease.cloudmusic.core.playback;

public final class ThemeIds {
    public static final int themeId;

    static {
        themeId = 2130970482;
    }
}
