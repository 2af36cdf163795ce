/*
 * Maps SongActionHelper.Action by ordinal to case numbers: ADD is 1, TOP is 2, KSONG is 3, MORE is
 * 4, and unlisted actions stay 0; unlike AddOrderMapping, this table also covers KSONG and MORE.
 */
package com.netease.cloudmusic.app.presenter;

import com.netease.cloudmusic.tv.module.song.SongActionHelper;

public final class ItemActionMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[SongActionHelper.Action.values().length];

    static {
        $EnumSwitchMapping$0[SongActionHelper.Action.ADD.ordinal()] = 1;
        $EnumSwitchMapping$0[SongActionHelper.Action.TOP.ordinal()] = 2;
        $EnumSwitchMapping$0[SongActionHelper.Action.KSONG.ordinal()] = 3;
        $EnumSwitchMapping$0[SongActionHelper.Action.MORE.ordinal()] = 4;
    }
}
