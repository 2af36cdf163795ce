/*
 * Implements StrategyEngine as a no-op: config loading and rule evaluation are ignored, and
 * getOutputs always returns null, so callers receive no strategy outputs whatever they pass in.
 */
package com.netease.cloudmusic.player.base.strategy.providers

import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.StrategyEngine
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs

class EmptyStrategyProvider : StrategyEngine {
    companion object {}

    override suspend fun loadConfig(config: String) {
        // Do nothing
    }

    override suspend fun evaluateRules(inputs: Map<RuleType, RuleCondition<*>>) {
        // Do nothing
    }

    /**
     * Returning null means callers of this engine must handle the no-outputs case.
     */
    override fun getOutputs(): StrategyOutputs? {
        // Do nothing
        return null
    }
}
