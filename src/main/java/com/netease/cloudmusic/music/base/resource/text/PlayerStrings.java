package com.netease.cloudmusic.music.base.resource.text;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class PlayerStrings {
    private PlayerStrings() {
    }

    public static final int audioFocusFailed = R.string.audioFocusFailed;
}
