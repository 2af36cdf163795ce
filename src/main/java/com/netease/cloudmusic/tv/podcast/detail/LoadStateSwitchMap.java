/*
 * Indexes by Status ordinal to give SUCCESS 1, ERROR 2 and LOADING 3; any other Status constant
 * reads 0.
 */
package com.netease.cloudmusic.tv.podcast.detail;

import com.netease.cloudmusic.common.data.state.Status;

public final class LoadStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Status.values().length];

    static {
        $EnumSwitchMapping$0[Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[Status.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0[Status.LOADING.ordinal()] = 3;
    }
}
