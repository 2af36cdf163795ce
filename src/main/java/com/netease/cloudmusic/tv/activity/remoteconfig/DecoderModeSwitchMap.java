package com.netease.cloudmusic.tv.activity.remoteconfig;

import com.netease.cloudmusic.tv.settings.decoder.DecoderMode;

// Ordinal lookup tables for switches over DecoderMode.
public final class DecoderModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[DecoderMode.values().length];
    /**
     * The second table covers all four modes as 1 to 4. The first maps only AUTOMATIC to 1. Other
     * modes read 0.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        DecoderMode automatic = DecoderMode.AUTOMATIC;
        $EnumSwitchMapping$0[automatic.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[DecoderMode.values().length];
        $EnumSwitchMapping$1[DecoderMode.PREFER_HARDWARE.ordinal()] = 1;
        $EnumSwitchMapping$1[DecoderMode.PREFER_SOFTWARE.ordinal()] = 2;
        $EnumSwitchMapping$1[automatic.ordinal()] = 3;
        $EnumSwitchMapping$1[DecoderMode.ENGINE_DEFAULT.ordinal()] = 4;
    }
}
