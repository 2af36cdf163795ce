/*
 * Rule whose stored Int acts as a flag. compare turns 1 into true and any other number into false,
 * then checks that against the input's value. The default is 0, which stands for false.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.ActivitySongRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ActivitySongRule(override val value: Int = 0) :
    AbstractRuleMatcher<ActivitySongRule2, Int>(ActivitySongRule2::class.java), Serializable,
    INoProguard {
    companion object {
        @JvmStatic
        private val serialVersionUID = -90000092L
    }

    /**
     * Example: value 1 matches an input holding true, while value 0 or 2 matches an input holding
     * false.
     */
    override fun compare(input: ActivitySongRule2, value: Int) = input.value == (value == 1)
    override fun getName() = RuleType.ACTIVITY_SONG
}
