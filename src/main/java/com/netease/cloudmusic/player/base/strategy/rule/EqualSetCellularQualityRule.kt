/*
 * Rule matcher over a CellularQualityRule input that matches when the input's flag equals the
 * configured integer read as a boolean, with 1 meaning true; it serializes with a fixed
 * serialVersionUID.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.CellularQualityRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class EqualSetCellularQualityRule(
    override val value: Int = 0
) : AbstractRuleMatcher<CellularQualityRule, Int>(CellularQualityRule::class.java), Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -1809156579L
    }

    override fun getName(): RuleType = RuleType.EQUAL_SET_CELLULAR_QUALITY

    override fun compare(input: CellularQualityRule,
        value: Int
    ): Boolean {
        // Any value other than 1, including the default 0, requires a false flag: value 1 with a
        // true flag matches, value 2 with a true flag does not.
        return input.value == (value == 1)
    }

}
