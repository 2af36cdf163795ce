/*
 * Matches a QualityParam when its value is one of the strings in the rule's list, and reports
 * itself as the QUALITY rule type.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.QualityParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class QualityRule(
        override val value: List<String>?
) : AbstractRuleMatcher<QualityParam, List<String>?>(QualityParam::class.java),
        Serializable, INoProguard {
    override fun getName(): RuleType = RuleType.QUALITY

    override fun compare(input: QualityParam, value: List<String>?): Boolean {
        // A null list matches nothing, so the result is false rather than an error.
        return value?.contains(input.value) ?: false
    }

    companion object {
        /**
         * Fixes the Java serialization version, so stored rules stay readable while this number is
         * unchanged.
         */
        private const val serialVersionUID = -90000013L
    }
}
