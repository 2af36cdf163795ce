/*
 * A rule of type PRELOAD, matched against a PreloadRule2 input, with its integer value read from
 * JSON.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.PreloadRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PreloadRule(override val value: Int = 0) : AbstractRuleMatcher<PreloadRule2, Int>(PreloadRule2::class.java), Serializable,
    INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90000019
    }

    override fun getName(): RuleType = RuleType.PRELOAD

    /**
     * The value acts as a flag. A value of 1 matches a true input.value, while 0 (the default) or
     * any other number matches false.
     */
    override fun compare(input: PreloadRule2, value: Int): Boolean {
        return input.value == (value == 1)
    }
}
