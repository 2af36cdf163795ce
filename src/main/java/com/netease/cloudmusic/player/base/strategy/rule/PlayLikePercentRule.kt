/*
 * Range rule over a Float that hits when the input's value lies in [startV, endV). It can be read
 * from JSON through its generated adapter and is Java-serializable.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.PlayLikePercentRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 描述: LikePercent 规则，输入值落在 [startV, endV) 内时命中
 */
@JsonClass(generateAdapter = true)
data class PlayLikePercentRule(
    override val startV: Float = 0f,
    override val endV: Float = 0f
): AbstractRangeRuleMatcher<PlayLikePercentRule2, Float>(PlayLikePercentRule2::class.java), Serializable, INoProguard {

    override fun getName() = RuleType.PLAY_LIKE_PERCENT

    override fun compare(input: PlayLikePercentRule2, startV: Float, endV: Float): Boolean {
        // Example: with startV 0.5 and endV 0.8, inputs of 0.5 and 0.79 hit but 0.8 does not. A
        // NaN input fails both comparisons and never hits, and the defaults 0 and 0 match nothing.
        return startV <= input.value && input.value < endV
    }

    companion object {
        private const val serialVersionUID = -9000_0011L
    }
}
