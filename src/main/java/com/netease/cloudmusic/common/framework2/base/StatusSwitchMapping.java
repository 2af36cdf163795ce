/*
 * Lookup table indexed by LoadState2 ordinal, sized from values() so every ordinal is a valid
 * index: EMPTY gives 1, ERROR 2, LOADING 3 and NOMORE 4, and any other state keeps the array
 * default 0.
 */
package com.netease.cloudmusic.common.framework2.base;

import com.netease.cloudmusic.common.state.LoadState2;

public final class StatusSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[LoadState2.values().length];

    static {
        $EnumSwitchMapping$0[LoadState2.EMPTY.ordinal()] = 1;
        $EnumSwitchMapping$0[LoadState2.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0[LoadState2.LOADING.ordinal()] = 3;
        $EnumSwitchMapping$0[LoadState2.NOMORE.ordinal()] = 4;
    }
}
