package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DialogStyleRes {
    private DialogStyleRes() {
    }

    public static final int confirmDialog = R.style.confirmDialog;
}
