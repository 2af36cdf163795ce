package com.netease.cloudmusic.music.base.res.array;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class StringArrays {
    private StringArrays() {
    }

    public static final int PRESET_NAMES = R.array.PRESET_NAMES;
}
