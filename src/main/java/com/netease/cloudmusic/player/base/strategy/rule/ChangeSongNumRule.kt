/*
 * Defines a rule of type CHANGE_SONG_NUM that matches when a song-change count falls in the
 * half-open range [startV, endV). The count is not read directly: compare passes limit to
 * ChangeSongNumParam.evaluate and tests what that returns. The Moshi adapter below builds
 * instances from JSON, and missing keys fall back to the defaults 0, 0 and -1.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.LimitProvider
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.ChangeSongNumParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ChangeSongNumRule(
    override val startV: Long = 0,
    override val endV: Long = 0,
    private val limit: Long = -1,
) : AbstractRangeRuleMatcher<ChangeSongNumParam, Long>(ChangeSongNumParam::class.java), LimitProvider, Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000079L
    }

    override fun getName(): RuleType = RuleType.CHANGE_SONG_NUM
    override fun getLimit(): Long = limit
    override fun compare(input: ChangeSongNumParam, startV: Long, endV: Long): Boolean {
        val realChangeSongNum = input.evaluate(limit)
        // The lower bound is inclusive and the upper bound exclusive, so startV=2, endV=5 matches
        // 2, 3 and 4 but not 5. With both bounds at their default of 0, no value matches.
        return startV <= realChangeSongNum && endV > realChangeSongNum
    }
}
