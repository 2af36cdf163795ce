package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DimenRes2 {
    private DimenRes2() {
    }

    public static final int changeLabel = R.string.changeLabel;
    public static final int moreLabel = R.string.moreLabel;
}
