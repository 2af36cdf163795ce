/*
 * Single-method listener interface whose callback takes no arguments and returns nothing.
 */
package com.netease.cloudmusic.theme;

public interface ThemeResetListener {
    void onThemeReset();
}
