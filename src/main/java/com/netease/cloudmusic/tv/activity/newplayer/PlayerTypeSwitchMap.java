/*
 * DISC_VIDEO_PLAYER maps to case 1 and IMMERSIVE_DISC_PLAYER to case 2. Every other PlayerType
 * ordinal keeps the value 0.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

// Ordinal lookup table for switches over PlayerSwitcher.PlayerType.
public final class PlayerTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[PlayerSwitcher.PlayerType.values().length];

    static {
        $EnumSwitchMapping$0[PlayerSwitcher.PlayerType.DISC_VIDEO_PLAYER.ordinal()] = 1;
        $EnumSwitchMapping$0[PlayerSwitcher.PlayerType.IMMERSIVE_DISC_PLAYER.ordinal()] = 2;
    }
}
