/*
 * Declares a range rule matcher over Int bounds, read from JSON by its generated Moshi adapter,
 * that tests a BufferPercentRule2 input's value. With startV 20 and endV 50, 20 and 49 match but
 * 50 does not, and equal bounds such as the default 0 and 0 match nothing.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.BufferPercentRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BufferPercentRule(
    override val startV: Int = 0,
    override val endV: Int = 0
) : AbstractRangeRuleMatcher<BufferPercentRule2, Int>(BufferPercentRule2::class.java), Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000006L
    }

    override fun getName(): RuleType = RuleType.BUFFER_PERCENT

    // Matches when the value lies in [startV, endV)
    override fun compare(input: BufferPercentRule2, startV: Int, endV: Int) = startV <= input.value && endV > input.value
}
