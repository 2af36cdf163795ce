package com.netease.cloudmusic.music.base.audioeffect;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class AudioEffectStrings {
    private AudioEffectStrings() {
    }

    public static final int deviceAeName = R.string.deviceAeName;
    public static final int downloadFailed = R.string.downloadFailed;
    public static final int networkUnavailable = R.string.networkUnavailable;
}
