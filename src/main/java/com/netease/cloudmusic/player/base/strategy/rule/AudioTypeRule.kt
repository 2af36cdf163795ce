/*
 * Rule that matches when the input's value equals the stored String exactly. The default is an
 * empty string.
 */
package com.netease.cloudmusic.player.base.strategy.rule

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.AbstractRuleMatcher
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.param.AudioTypeParam
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AudioTypeRule(override val value: String = "") : AbstractRuleMatcher<AudioTypeParam, String>(AudioTypeParam::class.java), Serializable, INoProguard {
    companion object {
        @JvmStatic
        private val serialVersionUID = -90016384L
    }

    override fun getName() = RuleType.AUDIO_TYPE
    /**
     * Kotlin == compares the text, so the match is case-sensitive and a null input value never
     * equals the stored String.
     */
    override fun compare(input: AudioTypeParam, value: String) = input.value == value
}
