/*
 * Chooses a weight from a titled list of rule-guarded entries, using the first entry whose rules
 * match.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import java.io.Serializable

data class WeightDetail(
    val title: String? = "",
    val list: List<RuledWeight>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -94702610L
    }

    fun calcWeight(inputs: Map<RuleType, RuleCondition<*>>): Int {
        list?.forEach {
            // First match wins; entries with null or empty rules always match, and a null list or
            // no match yields 0.
            if (it.rules.allRulesMatch(inputs)) {
                return it.calcWeight(inputs)
            }
        }
        return 0
    }
}
