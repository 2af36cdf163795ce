/*
 * A value rule that reports the audio type string passed at construction under the AUDIO_TYPE rule
 * type; nothing in the class changes it later.
 */
package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class AudioTypeParam(audioType: String) : ValueRule<String> {
    private var value: String = audioType
    override fun getValue(): String = value
    override fun getType(): RuleType = RuleType.AUDIO_TYPE
}
