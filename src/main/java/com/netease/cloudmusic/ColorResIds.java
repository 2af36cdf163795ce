package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorResIds {
    private ColorResIds() {
    }

    public static final int iotLyricHighLight = R.color.iotLyricHighLight;
    public static final int iotLyricNormal = R.color.iotLyricNormal;
}
