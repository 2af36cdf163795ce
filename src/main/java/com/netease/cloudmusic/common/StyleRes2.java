package com.netease.cloudmusic.common;

public final class StyleRes2 {
    /**
     * Literal style resource ids. They must match the packaged resource table.
     */
    public static final int themeReaderStatusbarTextColor = 2132344840;
    public static final int widgetProgressDialogDownload = 2132345285;

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int styleTwo = R.style.style_two;
}
