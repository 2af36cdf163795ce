package com.netease.cloudmusic.common;

public final class StyleRes2 {
    /**
     * Literal style resource ids. They must match the packaged resource table.
     */
    public static final int themeReaderStatusbarTextColor = 2132344840;
    public static final int widgetProgressDialogDownload = 2132345285;
}
