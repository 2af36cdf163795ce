/*
 * Maps Status by ordinal to case numbers: LOADING is 1, SUCCESS is 2, ERROR is 3, and any other
 * status keeps the array default of 0.
 */
package com.netease.cloudmusic.app.fragment;

import com.netease.cloudmusic.common.framework.state.Status;

public final class LoadStateMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Status.values().length];

    static {
        $EnumSwitchMapping$0[Status.LOADING.ordinal()] = 1;
        $EnumSwitchMapping$0[Status.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$0[Status.ERROR.ordinal()] = 3;
    }
}
