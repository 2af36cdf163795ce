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
) : AbstractRuleMatcher(BooleanValueRule::class.java), Serializable, INoProguard {

    companion object {
        /**
         * Keep unchanged; a new value makes earlier serialized instances fail to deserialize.
         */
        private const val serialVersionUID: Long = -90000100
    }

    override val name: RuleType = RuleType.NEARLY_EXPIRED

    /**
     * value以Any传入，转为int后比较
     */
    override fun compare(condition: RuleCondition, value: Any): Boolean {
        // Non-Number values throw ClassCastException; toInt truncates, so 1.5 becomes 1 and
        // matches only input.value true, while 0 or 2 match only false.
        return compare(condition as BooleanValueRule, (value as Number).toInt())
    }

    /**
     * 规则值为1时要求即将过期状态为true，否则要求为false
     */
    fun compare(input: BooleanValueRule, value: Int) = input.value == (value == 1)
}
