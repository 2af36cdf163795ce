/*
 * Holds the resource id of the main theme color as a constant.
 */
package com.netease.cloudmusic.resources2;

public final class ResourceColorIds {
    public static final int themeColorId = R.color.mainThemeColor;
}
