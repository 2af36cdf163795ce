/*
 * Indexes by Status ordinal to give ERROR 1 and SUCCESS 2; LOADING and any other Status read 0.
 */
package com.netease.cloudmusic.tv.podcast.detail.order;

import com.netease.cloudmusic.common.data.state.Status;

public final class ErrorSuccessSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Status.values().length];

    static {
        $EnumSwitchMapping$0[Status.ERROR.ordinal()] = 1;
        $EnumSwitchMapping$0[Status.SUCCESS.ordinal()] = 2;
    }
}
