package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int artistItem = R.layout.artist_item;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int loadingFooter = R.layout.loading_footer;
    public static final int videoItem = R.layout.video_item;
}
