package com.netease.cloudmusic.common;

public final class LayoutRes2 {
    /**
     * Literal layout resource ids. They must match the packaged resource table.
     */
    public static final int layoutLoading = 2131558518;
    public static final int layoutProgressbar = 2131559375;

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int layoutOne = R.drawable.layout_one;
}
