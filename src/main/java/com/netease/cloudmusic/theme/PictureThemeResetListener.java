/*
 * Single-method listener interface whose callback takes one boolean argument.
 */
package com.netease.cloudmusic.theme;

public interface PictureThemeResetListener {
    void resetInPictureNoThemeInfo(boolean no_theme_info);
}
