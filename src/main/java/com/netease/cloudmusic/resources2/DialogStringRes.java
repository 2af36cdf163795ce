package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DialogStringRes {
    private DialogStringRes() {
    }

    public static final int defaultMainButtonText = R.string.defaultMainButtonText;
    public static final int defaultOptionalButtonText = R.string.defaultOptionalButtonText;
    public static final int loadingMessage = R.string.loadingMessage;
}
