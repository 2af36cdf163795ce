/*
 * Chooses an automatic quality-reduction decision from ordered candidates by matching their rules
 * against given inputs.
 */
package com.netease.cloudmusic.player.base.strategy

import androidx.annotation.Keep
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.output.AutoReduceQualityStrategy
import java.io.Serializable

@Keep
data class AutoReduceQualityStrategyDetail(val id: String? = "", val contents: List<AutoReduceQualityContent>? = null) : Serializable, INoProguard {
    /**
     * Takes the first entry whose rules all match, via allRulesMatch on the nullable rule list,
     * and returns null if contents is null or none match. For example, [A(on=false, rules fail),
     * B(on=true, rules pass)] gives (id, true), with an empty id when id is null.
     */
    fun calc(inputs: Map<RuleType, RuleCondition<*>>): AutoReduceQualityStrategy? {
        return contents?.firstOrNull { it.rules.allRulesMatch(inputs) }?.let {
            AutoReduceQualityStrategy(id.orEmpty(), it.on)
        }
    }

    companion object {
        private const val serialVersionUID: Long = -90000696L
    }
}
