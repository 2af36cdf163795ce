/*
 * Maps SongActionHelper.Action by ordinal to case numbers: ADD is 1, TOP is 2, and every other
 * action reads 0.
 */
package com.netease.cloudmusic.app.fragment;

import com.netease.cloudmusic.tv.module.song.SongActionHelper;

public final class AddOrderMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[SongActionHelper.Action.values().length];

    static {
        $EnumSwitchMapping$0[SongActionHelper.Action.ADD.ordinal()] = 1;
        $EnumSwitchMapping$0[SongActionHelper.Action.TOP.ordinal()] = 2;
    }
}
