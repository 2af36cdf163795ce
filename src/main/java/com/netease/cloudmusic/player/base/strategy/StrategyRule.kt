package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.RuleType

interface StrategyRule {

    val name: RuleType

    /**
     * The map allows at most one condition per RuleType.
     */
    fun match(inputs: Map<RuleType, RuleCondition<*>>): Boolean
}
