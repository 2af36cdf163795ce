/*
 * A range rule of type PROGRESS that matches a ProgressRule2 input whose float value lies between
 * two bounds read from JSON.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.ProgressRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProgressRule(
    override val startV: Float = 0f,
    override val endV: Float = 0f
) : AbstractRangeRuleMatcher<ProgressRule2, Float>(ProgressRule2::class.java),
    Serializable,
    INoProguard {

    companion object {
        private const val serialVersionUID: Long = -667327882
    }

    override fun getName(): RuleType = RuleType.PROGRESS

    /**
     * The range is half-open. With bounds 0.2 and 0.5, a value of 0.2 matches and 0.5 does not.
     * When both bounds are at the default 0, no value can match.
     */
    override fun compare(input: ProgressRule2, startV: Float, endV: Float): Boolean {
        val floatValue = input.value
        return startV <= floatValue && floatValue < endV
    }
}
