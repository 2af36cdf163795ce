package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int musicCountContainerWidth = R.dimen.musicCountContainerWidth;
    public static final int playAllPaddingLeft = R.dimen.playAllPaddingLeft;
    public static final int quality_text_normal = R.style.quality_text_normal;
    public static final int quality_text_selected = R.style.quality_text_selected;
}
