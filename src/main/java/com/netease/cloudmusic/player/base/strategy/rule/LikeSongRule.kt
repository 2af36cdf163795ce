/*
 * Matches a LikeRule parameter against a configured integer flag, and can be decoded from JSON and
 * Java-serialized.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.LikeRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LikeSongRule(override val value: Int = 0) : AbstractRuleMatcher<LikeRule, Int>(LikeRule::class.java), Serializable,
    INoProguard {
    override fun getName(): RuleType = RuleType.LIKE

    override fun compare(input: LikeRule, v1: Int): Boolean {
        // Only v1 = 1 demands a true input value; any other number, such as 0 or 2, matches only
        // when the input value is false.
        return input.value == (v1 == 1)
    }

    companion object {
        private const val serialVersionUID = -90000044L
    }
}
