package com.netease.cloudmusic.music.base.res.arrays;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class AudioEffectArrays {
    private AudioEffectArrays() {
    }

    public static final int EQ_FILES = R.array.EQ_FILES;
    public static final int REVERB_FILES = R.array.REVERB_FILES;
}
