package com.netease.cloudmusic.common;

public final class StringRes2 {
    /**
     * Literal string resource id. It must match the packaged resource table.
     */
    public static final int shareToWechatFailed2 = 2131429919;
}
