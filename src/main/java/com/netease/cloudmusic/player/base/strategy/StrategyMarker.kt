package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction

/**
 * Tags a strategy output with the action it serves.
 */
interface StrategyMarker {
    val type: StrategyAction
}
