/*
 * Declares a rule matcher holding one configured Int, read from JSON by its generated Moshi
 * adapter, that the parent AbstractRuleMatcher pairs with the BackgroundRule input class and
 * getName tags as RuleType.BACKGROUND.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.BackgroundRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BackgroundStatusRule(
    override val value: Int = 0
) : AbstractRuleMatcher<BackgroundRule, Int>(
    BackgroundRule::class.java
), Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90002709L
    }

    override fun getName(): RuleType = RuleType.BACKGROUND

    // A configured value of 1 matches the background state, any other value the foreground state
    override fun compare(input: BackgroundRule, value: Int): Boolean {
        // Here a value of 1 matches only an input of true, while 0 or 2 match only false.
        return input.value == (value == 1)
    }
}
