/*
 * Declares a range rule matcher over Long bounds, read from JSON by its generated Moshi adapter,
 * that tests a CacheDirSizeRule2 input's value under RuleType.CACHE_DIR_SIZE. With startV 100 and
 * endV 200, 100 matches but 200 does not, and the default bounds of 0 and 0 match nothing.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.CacheDirSizeRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CacheDirSizeRule(
    override val startV: Long = 0L,
    override val endV: Long = 0L
) : AbstractRangeRuleMatcher<CacheDirSizeRule2, Long>(CacheDirSizeRule2::class.java), Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000006L
    }

    override fun getName(): RuleType = RuleType.CACHE_DIR_SIZE

    // Matches when the value lies in [startV, endV)
    override fun compare(input: CacheDirSizeRule2, startV: Long, endV: Long) = startV <= input.value && endV > input.value
}
