/*
 * Holds a table indexed by CardBlock.Style ordinal that gives ONE_LINE, SONG_LIST, BIG_TWO_LINE
 * and UNI_CARD_VIDEO_TWO_LINE the case numbers 1 to 4; any other style reads 0.
 */
package com.netease.cloudmusic.tv.block2;

public final class CardStyleSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[CardBlock.Style.values().length];

    static {
        $EnumSwitchMapping$0[CardBlock.Style.ONE_LINE.ordinal()] = 1;
        $EnumSwitchMapping$0[CardBlock.Style.SONG_LIST.ordinal()] = 2;
        $EnumSwitchMapping$0[CardBlock.Style.BIG_TWO_LINE.ordinal()] = 3;
        $EnumSwitchMapping$0[CardBlock.Style.UNI_CARD_VIDEO_TWO_LINE.ordinal()] = 4;
    }
}
