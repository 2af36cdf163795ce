/*
 * Matches an InPlaylistSpaceRule parameter whose value lies in a half-open integer range, and can
 * be decoded from JSON and Java-serialized.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRangeRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InPlaylistSpaceBetweenRule(override val startV: Int = 0, override val endV: Int = 0) : AbstractRangeRuleMatcher<com.netease.cloudmusic.player.base.strategy.param.InPlaylistSpaceRule, Int>(com.netease.cloudmusic.player.base.strategy.param.InPlaylistSpaceRule::class.java), Serializable, INoProguard {
    override fun getName(): RuleType = RuleType.IN_PLAYLIST_SPACE_BETWEEN

    override fun compare(input: com.netease.cloudmusic.player.base.strategy.param.InPlaylistSpaceRule, v1: Int, v2: Int): Boolean {
        // The upper bound is excluded: with v1 = 2 and v2 = 5 the values 2, 3 and 4 match but 5
        // does not, and if v2 <= v1 nothing matches.
        return input.value in v1 until v2
    }

    companion object {
        private const val serialVersionUID = -90000099L
    }
}
