package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs

/**
 * Both methods suspend, so call them from a coroutine.
 */
interface StrategyEngine {

    /**
     * 加载配置
     *
     * @param config 配置
     */
    suspend fun loadConfig(config: String)

    /**
     * 评估规则<br>
     * key为规则类型，value为对应的规则条件
     *
     * @param env 规则环境
     */
    suspend fun evaluateRules(env: Map<RuleType, RuleCondition<*>>)

    fun getOutputs(): StrategyOutputs?
}
