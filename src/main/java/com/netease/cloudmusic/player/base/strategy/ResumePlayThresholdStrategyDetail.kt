package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.InterpolationKt.lerpLong
import com.netease.cloudmusic.player.base.strategy.output.ResumePlayStrategy
import java.io.Serializable

data class ResumePlayThresholdStrategyDetail(
    val id: String? = "",
    val contents: List<ResumePlayThresholdContent>? = null,
    val weights: List<WeightDetail>? = null,
) : Serializable, INoProguard {

    /**
     * Takes the first content whose rules match the inputs and places its threshold
     * between min and max according to the weighted score (a percentage).
     */
    fun calc(inputs: Map<RuleType, RuleCondition<*>>): ResumePlayStrategy? {
        // The score is summed before matching, even when no content matches.
        val p = weights.sumWeights(inputs)
        // Content order matters: contents after the first match are never tried.
        val matchedContent = contents?.firstOrNull { it.rules.allRulesMatch(inputs) } ?: return null
        // A matched content with no result returns null instead of trying the next content.
        return matchedContent.result?.let {
            ResumePlayStrategy(id, lerpLong(p / 100f, it.min, it.max))
        }
    }

    companion object {
        private const val serialVersionUID = -90000011L
    }
}
