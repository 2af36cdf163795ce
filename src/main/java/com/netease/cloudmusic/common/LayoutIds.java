package com.netease.cloudmusic.common;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int dummyLayout = R.layout.dummy_layout;
    public static final int emptyLayout = R.layout.empty_layout;
    public static final int layoutListEmpty = R.layout.layout_list_empty;
    public static final int layoutListLoading = R.layout.layout_list_loading;
    public static final int toastLayout = R.layout.toast_layout;
}
