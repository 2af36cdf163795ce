package com.netease.cloudmusic.network;

/**
 * 主题样式资源 id
 */

public final class ThemeRes {
    public static final int themeStyle;

    static {
    themeStyle = 2132017188;
    }
}
