/*
 * A rule of type POWER_SAVING, matched against a PowerSavingRule2 input and read from JSON as an
 * integer flag.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.PowerSavingRule2
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PowerSavingRule(override val value: Int = 0) : AbstractRuleMatcher<PowerSavingRule2, Int>(PowerSavingRule2::class.java),
    Serializable,
    INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90000030
    }

    override fun getName(): RuleType = RuleType.POWER_SAVING

    /**
     * A value of 1 matches only when input.value is true. Any other number, including the default
     * 0, matches only when input.value is false.
     */
    override fun compare(input: PowerSavingRule2, value: Int): Boolean {
        return input.value == (value == 1)
    }
}
