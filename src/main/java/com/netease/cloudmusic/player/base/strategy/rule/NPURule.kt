/*
 * Declares the NPU strategy rule, a single integer setting that can be read from JSON and
 * Java-serialised. It is compared with an NpuRule input whose boolean value must equal whether
 * this rule's value is 1.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.NpuRule
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NPURule(
    override val value: Int = 0
) : AbstractRuleMatcher<NpuRule, Int>(NpuRule::class.java), Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -3297267845080518
    }

    override fun getName(): RuleType = RuleType.NPU

    /**
     * 规则值为1时要求npu状态为true，否则要求为false
     */
    override fun compare(input: NpuRule, value: Int) = input.value == (value == 1)
}
