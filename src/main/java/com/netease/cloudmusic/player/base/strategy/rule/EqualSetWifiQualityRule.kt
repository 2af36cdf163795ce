/*
 * Rule matcher over a WifiQualityRule input, matching when the input's flag equals whether the
 * configured integer is 1; it keeps a fixed serialVersionUID for Java serialization.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.WifiQualityRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class EqualSetWifiQualityRule(
    override val value: Int = 0
) : AbstractRuleMatcher<WifiQualityRule, Int>(WifiQualityRule::class.java), Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000096L
    }

    override fun getName(): RuleType = RuleType.EQUAL_SET_WIFI_QUALITY

    override fun compare(input: WifiQualityRule,
        value: Int
    ): Boolean {
        // Only 1 asks for a true flag; every other value, the default 0 included, asks for false,
        // so value 0 with a false flag matches.
        return input.value == (value == 1)
    }

}
