/*
 * Declares the nearly-expired strategy rule, an integer flag tagged with RuleType.NEARLY_EXPIRED.
 * It is compared against a BooleanValueRule input, and the base class receives that input type's
 * class.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.BooleanValueRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NearlyExpiredRule(
    override val value: Int = 0
) : AbstractRuleMatcher<BooleanValueRule, Int>(BooleanValueRule::class.java), Serializable, INoProguard {

    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialised instances readable after compatible class
         * changes.
         */
        private const val serialVersionUID: Long = -90000100
    }

    override fun getName(): RuleType = RuleType.NEARLY_EXPIRED

    /**
     * 规则值为1时要求即将过期状态为true，否则要求为false
     */
    override fun compare(input: BooleanValueRule, value: Int) = input.value == (value == 1)
}
