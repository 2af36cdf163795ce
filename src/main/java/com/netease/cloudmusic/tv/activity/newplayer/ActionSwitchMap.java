/*
 * Each array maps a ButtonType ordinal to a case number, and ordinals that are not listed stay 0.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

import com.netease.cloudmusic.tv.card.MusicCardPresenter;

// Ordinal lookup tables for switches over MusicCardPresenter.ButtonType.
public final class ActionSwitchMap {
    /**
     * Table 0 knows only two constants: TOP is case 1 and DEL is case 2.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[MusicCardPresenter.ButtonType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        MusicCardPresenter.ButtonType top = MusicCardPresenter.ButtonType.TOP;
        $EnumSwitchMapping$0[top.ordinal()] = 1;
        MusicCardPresenter.ButtonType del = MusicCardPresenter.ButtonType.DEL;
        $EnumSwitchMapping$0[del.ordinal()] = 2;
        // Table 1 numbers its cases separately: ADD is 1, TOP is 2 and DEL is 3. A case number
        // therefore means something only within its own table.
        $EnumSwitchMapping$1 = new int[MusicCardPresenter.ButtonType.values().length];
        $EnumSwitchMapping$1[MusicCardPresenter.ButtonType.ADD.ordinal()] = 1;
        $EnumSwitchMapping$1[top.ordinal()] = 2;
        $EnumSwitchMapping$1[del.ordinal()] = 3;
    }
}
