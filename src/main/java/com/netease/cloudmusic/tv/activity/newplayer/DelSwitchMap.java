/*
 * Holds a single table in which DEL is case 1 and every other ButtonType ordinal keeps 0.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

import com.netease.cloudmusic.tv.card.MusicCardPresenter;

// Ordinal lookup table for switches over MusicCardPresenter.ButtonType.
public final class DelSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[MusicCardPresenter.ButtonType.values().length];

    static {
        $EnumSwitchMapping$0[MusicCardPresenter.ButtonType.DEL.ordinal()] = 1;
    }
}
