/*
 * Lookup indexed by MlogTypeEnum ordinal: GRAPHIC gives 1, VIDEO 2, MV 3, and any other constant
 * the array's default 0.
 */
package com.netease.cloudmusic.tv.activity;

import com.netease.cloudmusic.tv.mlog.MlogTypeEnum;

public final class MlogTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MlogTypeEnum.values().length];

    static {
        $EnumSwitchMapping$0[MlogTypeEnum.GRAPHIC.ordinal()] = 1;
        $EnumSwitchMapping$0[MlogTypeEnum.VIDEO.ordinal()] = 2;
        $EnumSwitchMapping$0[MlogTypeEnum.MV.ordinal()] = 3;
    }
}
