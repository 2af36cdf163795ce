/*
 * Declares the network-quality rule as a range [startV, endV). The range is compared against the
 * integer value of a NetQualityRule2 input, using the range-matcher base class.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.NetQualityRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NetQualityRule(
    override val startV: Int = 0,
    override val endV: Int = 0
) : AbstractRangeRuleMatcher<NetQualityRule2, Int>(NetQualityRule2::class.java), Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90000123
    }

    override fun getName(): RuleType = RuleType.NET_QUALITY

    /**
     * 网络质量落在[startV, endV)区间内时匹配，value只读取一次
     */
    override fun compare(input: NetQualityRule2, startV: Int, endV: Int): Boolean {
        val value = input.value
        // With startV 2 and endV 5, the values 2, 3 and 4 match and 5 does not. The defaults 0 and
        // 0, or any startV not below endV, match nothing.
        return startV <= value && endV > value
    }

}
