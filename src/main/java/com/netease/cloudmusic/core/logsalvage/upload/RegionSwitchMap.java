/*
 * Lookup array indexed by Region ordinal, where HOME maps to 1 and every other entry stays 0.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

public final class RegionSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Region.values().length];

    static {
        $EnumSwitchMapping$0[Region.HOME.ordinal()] = 1;
    }
}
