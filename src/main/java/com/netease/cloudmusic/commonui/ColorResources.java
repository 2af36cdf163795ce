package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Colour ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorResources {
    private ColorResources() {
    }

    public static final int defaultLinkColor = R.color.defaultLinkColor;
    public static final int shadowColor = R.color.shadowColor;
    public static final int shadowDefault = R.color.shadowDefault;
}
