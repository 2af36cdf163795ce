/*
 * Rule matcher over an InPlaylistRule2 input, matching when the input's flag equals whether the
 * configured integer is 1; it is serializable with a fixed serialVersionUID.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.InPlaylistRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InPlaylistRule(
    override val value: Int = 0
) : AbstractRuleMatcher<InPlaylistRule2, Int>(InPlaylistRule2::class.java), Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90001701L
    }

    override fun getName(): RuleType = RuleType.IN_PLAYLIST

    override fun compare(input: InPlaylistRule2,
        value: Int
    ): Boolean {
        // Value 1 matches a true flag; 0, the default, or any other number matches a false flag.
        return input.value == (value == 1)
    }

}
