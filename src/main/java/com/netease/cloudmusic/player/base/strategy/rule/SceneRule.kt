/*
 * Matches a SceneParam when its value equals the rule's string exactly, and reports itself as the
 * SCENE rule type.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.SceneParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SceneRule(
        override val value: String = ""
) : AbstractRuleMatcher<SceneParam, String>(SceneParam::class.java),
        Serializable, INoProguard {
    override fun getName(): RuleType = RuleType.SCENE

    override fun compare(input: SceneParam, value: String): Boolean {
        // Case-sensitive; with the default empty value, only an input whose value is the empty
        // string matches.
        return input.value == value
    }

    companion object {
        private const val serialVersionUID = -997423586L
    }
}
