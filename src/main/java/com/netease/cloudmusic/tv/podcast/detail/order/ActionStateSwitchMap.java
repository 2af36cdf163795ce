/*
 * Holds two ordinal tables. One gives the ProgramList.LoadType values REORDER, CHANGE_PAGE,
 * REFRESH and REFRESH_INIT the numbers 1 to 4. The other gives Status ERROR 1, SUCCESS 2 and
 * LOADING 3. Unlisted constants read 0.
 */
package com.netease.cloudmusic.tv.podcast.detail.order;

import com.netease.cloudmusic.common.data.state.Status;

public final class ActionStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ProgramList.LoadType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ProgramList.LoadType.REORDER.ordinal()] = 1;
        $EnumSwitchMapping$0[ProgramList.LoadType.CHANGE_PAGE.ordinal()] = 2;
        $EnumSwitchMapping$0[ProgramList.LoadType.REFRESH.ordinal()] = 3;
        $EnumSwitchMapping$0[ProgramList.LoadType.REFRESH_INIT.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[Status.values().length];
        $EnumSwitchMapping$1[Status.ERROR.ordinal()] = 1;
        $EnumSwitchMapping$1[Status.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$1[Status.LOADING.ordinal()] = 3;
    }
}
