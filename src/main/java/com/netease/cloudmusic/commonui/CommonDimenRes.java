package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class CommonDimenRes {
    private CommonDimenRes() {
    }

    public static final int DOT_SIZE = R.dimen.DOT_SIZE;
    public static final int comm_ui_new_message_dot_size = R.dimen.comm_ui_new_message_dot_size;
    public static final int defaultCornerRadius = R.dimen.defaultCornerRadius;
    public static final int smallProgressSize = R.dimen.smallProgressSize;
}
