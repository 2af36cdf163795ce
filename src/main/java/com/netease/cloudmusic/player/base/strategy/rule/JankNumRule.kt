/*
 * Matches a WaitNumParam by first evaluating it against a limit and then checking the result
 * against a half-open Long range; the limit is also exposed through LimitProvider.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.LimitProvider
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.WaitNumParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class JankNumRule(override val startV: Long = 0,
                       override val endV: Long = 0,
                       private val limit: Long = -1
): AbstractRangeRuleMatcher<WaitNumParam, Long>(WaitNumParam::class.java), LimitProvider, Serializable, INoProguard {
    override fun getName(): RuleType = RuleType.JANK_NUM
    /**
     * Returns the declared default -1 when no limit was set.
     */
    override fun getLimit(): Long = limit

    override fun compare(input: WaitNumParam, v1: Long, v2: Long): Boolean {
        val value = input.evaluate(limit)
        // v2 is excluded: with v1 = 0 and v2 = 3 the results 0, 1 and 2 match.
        return value in v1 until v2
    }

    companion object {
        private const val serialVersionUID = -96077327L
    }
}
