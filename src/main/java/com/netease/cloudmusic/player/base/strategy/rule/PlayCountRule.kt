/*
 * Range rule over a Long count. It asks the DelayedTimeRule input to evaluate itself with this
 * rule's limit, and hits when the result lies in [startV, endV). The same limit is exposed through
 * LimitProvider.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.LimitProvider
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.DelayedTimeRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 描述: 播放次数规则，按 limit 得到的播放次数落在 [startV, endV) 内时命中
 */
@JsonClass(generateAdapter = true)
data class PlayCountRule(
    override val startV: Long = 0L,
    override val endV: Long = 0L,
    private var limit: Long = -1L
) : AbstractRangeRuleMatcher<DelayedTimeRule, Long>(DelayedTimeRule::class.java), LimitProvider, Serializable, INoProguard {

    override fun getName() = RuleType.PLAY_COUNT
    override fun getLimit(): Long = limit

    override fun compare(input: DelayedTimeRule, startV: Long, endV: Long): Boolean {
        val value = input.evaluate(limit)
        // The range is half-open: with startV 3 and endV 10, a value of 3 hits and 10 misses. When
        // startV >= endV, as with the defaults 0 and 0, no value can hit.
        return startV <= value && endV > value
    }

    companion object {
        private const val serialVersionUID = -9000_0030L
    }
}
