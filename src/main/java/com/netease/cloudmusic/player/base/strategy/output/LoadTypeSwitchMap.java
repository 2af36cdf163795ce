package com.netease.cloudmusic.player.base.strategy.output;

import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction;

/**
 * Case indices start at 1. Constants not listed stay 0 and match no case. The table is filled by
 * ordinal, so reordering StrategyAction does not break it.
 */
public final class LoadTypeSwitchMap {
    // Maps each StrategyAction constant to its switch case index.
    public static final int[] $EnumSwitchMapping$0 = new int[StrategyAction.values().length];

    static {
        $EnumSwitchMapping$0[StrategyAction.LOAD_BUFFER.ordinal()] = 1;
        $EnumSwitchMapping$0[StrategyAction.PRELOAD.ordinal()] = 2;
        $EnumSwitchMapping$0[StrategyAction.AUTO_REDUCE_QUALITY.ordinal()] = 3;
        $EnumSwitchMapping$0[StrategyAction.CACHE.ordinal()] = 4;
        $EnumSwitchMapping$0[StrategyAction.RESUME_PLAY_BUFFER.ordinal()] = 5;
        $EnumSwitchMapping$0[StrategyAction.P2P.ordinal()] = 6;
    }
}
