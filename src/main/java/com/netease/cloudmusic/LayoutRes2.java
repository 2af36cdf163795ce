package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class LayoutRes2 {
    private LayoutRes2() {
    }

    public static final int dialogSimpleListItem = R.layout.dialog_simple_list_item;
    public static final int layoutInput = R.layout.layout_input;
    public static final int layoutIotDeveloper = R.layout.layout_iot_developer;
}
