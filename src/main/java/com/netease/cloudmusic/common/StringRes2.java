package com.netease.cloudmusic.common;

public final class StringRes2 {
    /**
     * Literal string resource id. It must match the packaged resource table.
     */
    public static final int shareToWechatFailed2 = 2131429919;

    // Names the callers use, as aliases of the generated R so they stay compile-time constants.
    public static final int stringOne = R.dimen.stringOne;
}
