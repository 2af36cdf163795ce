package com.netease.cloudmusic.tv.mycollect.viewmodel;

import com.netease.cloudmusic.common.data.state.LoadStatus;

// Ordinal lookup table for switches over the load status enum.
public final class LoadStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[LoadStatus.values().length];

    static {
        // Unlisted statuses keep 0 and take the default branch.
        $EnumSwitchMapping$0[LoadStatus.ERROR.ordinal()] = 1;
        $EnumSwitchMapping$0[LoadStatus.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$0[LoadStatus.LOADING.ordinal()] = 3;
    }
}
