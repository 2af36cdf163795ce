/*
 * Holds two independent case tables. Table 0 knows only AUTOMATIC, as case 1. Table 1 numbers
 * PREFER_HARDWARE, PREFER_SOFTWARE, AUTOMATIC and ENGINE_DEFAULT as cases 1 to 4. Ordinals that
 * are not listed stay 0.
 */
package com.netease.cloudmusic.tv.activity.remoteconfig;

import com.netease.cloudmusic.tv.playback2.DecodeMode;

// Ordinal lookup tables for switches over DecodeMode.
public final class DecoderModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[DecodeMode.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        DecodeMode automatic = DecodeMode.AUTOMATIC;
        $EnumSwitchMapping$0[automatic.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[DecodeMode.values().length];
        $EnumSwitchMapping$1[DecodeMode.PREFER_HARDWARE.ordinal()] = 1;
        $EnumSwitchMapping$1[DecodeMode.PREFER_SOFTWARE.ordinal()] = 2;
        $EnumSwitchMapping$1[automatic.ordinal()] = 3;
        $EnumSwitchMapping$1[DecodeMode.ENGINE_DEFAULT.ordinal()] = 4;
    }
}
