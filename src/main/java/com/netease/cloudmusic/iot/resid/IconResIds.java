/*
 * Exposes two fixed integer resource IDs as constants that are set once in a static initializer.
 */
package com.netease.cloudmusic.iot.resid;

public final class IconResIds {
    public static final int ICON_PRIMARY;
    public static final int ICON_SECONDARY;

    static {
        ICON_PRIMARY = 2132281488;
        ICON_SECONDARY = 2132285156;
    }
}
