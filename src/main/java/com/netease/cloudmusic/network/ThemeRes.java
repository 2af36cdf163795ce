/*
 * Holds int resource ids for a theme style and the diagnose activity layout.
 */
package com.netease.cloudmusic.network;

/**
 * 主题样式资源 id
 */

public final class ThemeRes {
    public static final int themeStyle;
    public static final int activity_diagnose = com.netease.cloudmusic.R.layout.activity_diagnose;

    static {
    // Assigned once in the static initializer, so themeStyle is not a compile-time constant and
    // readers get the stored value.
    themeStyle = 2132017188;
    }
}
