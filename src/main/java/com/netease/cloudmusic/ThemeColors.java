/*
 * Holds white at two opacities. Alpha 0x99 is 153 of 255, about 60 percent, and 0xE6 is 230 of
 * 255, about 90 percent.
 */
package com.netease.cloudmusic;

/** Colour values (ARGB) under the names its callers use. */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static final int defaultNightIconColor = 0x99FFFFFF;
    public static final int noCopyrightDisabled = 0x99FFFFFF;
    public static final int noCopyrightEnabled = 0xE6FFFFFF;
    public static final int noCopyrightRcmdIcon = 0xE6FFFFFF;
    public static final int songStateIconDownloaded = 0xE6FFFFFF;
    public static final int songStateIconNormal = 0x99FFFFFF;
}
