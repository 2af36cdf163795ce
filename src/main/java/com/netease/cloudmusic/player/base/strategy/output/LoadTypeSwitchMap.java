package com.netease.cloudmusic.player.base.strategy.output;

import com.netease.cloudmusic.player.base.strategy.constant.StrategyType;

/**
 * Case indices start at 1. Constants not listed stay 0 and match no case. The table is filled by
 * ordinal, so reordering StrategyType does not break it.
 */
public final class LoadTypeSwitchMap {
    // Maps each StrategyType constant to its switch case index.
    public static final int[] $EnumSwitchMapping$0 = new int[StrategyType.values().length];

    static {
        $EnumSwitchMapping$0[StrategyType.LOAD_BUFFER.ordinal()] = 1;
        $EnumSwitchMapping$0[StrategyType.PRELOAD.ordinal()] = 2;
        $EnumSwitchMapping$0[StrategyType.AUTO_REDUCE_QUALITY.ordinal()] = 3;
        $EnumSwitchMapping$0[StrategyType.CACHE.ordinal()] = 4;
        $EnumSwitchMapping$0[StrategyType.RESUME_PLAY_BUFFER.ordinal()] = 5;
        $EnumSwitchMapping$0[StrategyType.P2P.ordinal()] = 6;
    }
}
