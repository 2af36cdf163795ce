/*
 * Static tables that turn an enum constant's ordinal into a small 1-based case number, one table
 * for the volume hint type and one for the color mode; any ordinal not assigned in the static
 * block reads as 0.
 */
package com.netease.cloudmusic.tv.ksong;

import com.netease.cloudmusic.tv.widgets.MainColorListener;

// Ordinal lookup tables for switches over the volume hint and color mode enums.
public final class KSongEnumSwitchMap {
    /**
     * Sized to the enum's constant count, so every HintType ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[VolumeTipsTextView.HintType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[VolumeTipsTextView.HintType.DEFAULT_HINT.ordinal()] = 1;
        $EnumSwitchMapping$0[VolumeTipsTextView.HintType.NOT_SUPPORT_HINT.ordinal()] = 2;
        $EnumSwitchMapping$0[VolumeTipsTextView.HintType.OPEN_HINT.ordinal()] = 3;
        $EnumSwitchMapping$0[VolumeTipsTextView.HintType.ADJUST_HINT.ordinal()] = 4;
        // Filled right after allocation: PALETTE_MODE maps to 1 and DEFAULT_MODE to 2.
        $EnumSwitchMapping$1 = new int[MainColorListener.ColorMode.values().length];
        $EnumSwitchMapping$1[MainColorListener.ColorMode.PALETTE_MODE.ordinal()] = 1;
        $EnumSwitchMapping$1[MainColorListener.ColorMode.DEFAULT_MODE.ordinal()] = 2;
    }
}
