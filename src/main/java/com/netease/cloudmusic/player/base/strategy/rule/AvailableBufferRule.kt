/*
 * Range rule over Long values. An input matches when its value lies in the half-open span from
 * startV up to, but not including, endV.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.LongValueRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AvailableBufferRule(
    override val startV: Long = 0,
    override val endV: Long = 0
) : AbstractRangeRuleMatcher<LongValueRule, Long>(LongValueRule::class.java), Serializable, INoProguard {

    companion object {
        @JvmStatic
        private val serialVersionUID = -90000006L
    }

    override fun getName(): RuleType = RuleType.AVAILABLE_BUFFERING

    override fun compare(input: LongValueRule, startV: Long, endV: Long): Boolean {
        // Example: with startV 100 and endV 200, both 100 and 199 match but 200 does not. If endV
        // is not above startV, as with both defaults of 0, nothing matches.
        return input.value in startV until endV
    }

}
