/*
 * Implements StrategyEngine without doing anything: loadConfig and evaluateRules return
 * immediately, and getOutputs yields null no matter what has been loaded or evaluated.
 */
package com.netease.cloudmusic.player.base.strategy.providers

import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.StrategyEngine
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs

class NullStrategyProvider : StrategyEngine {

    companion object {}

    override suspend fun loadConfig(config: String) {
        // Do nothing
    }

    override suspend fun evaluateRules(inputs: Map<RuleType, RuleCondition<*>>) {
        // Do nothing
    }

    /**
     * The null result tells callers that this engine has no outputs to apply.
     */
    override fun getOutputs(): StrategyOutputs? {
        // Do nothing
        return null
    }
}
