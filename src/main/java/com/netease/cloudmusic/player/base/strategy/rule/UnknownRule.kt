/*
 * A StrategyRule of type UNKNOWN that has no fields and never matches; it is Serializable and
 * marked for Moshi adapter generation.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.StrategyRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
class UnknownRule : StrategyRule, Serializable, INoProguard {
    override fun getName(): RuleType = RuleType.UNKNOWN

    /**
     * Returns false for every input map, including an empty one.
     */
    override fun match(inputs: Map<RuleType, RuleCondition<*>>): Boolean = false

    companion object {
        private const val serialVersionUID: Long = -1827795081
    }
}
