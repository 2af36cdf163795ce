package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class AudioTypeParam(audioType: String) : ValueRule<String> {
    override var value: String = audioType
    /**
     * The type is fixed; only value may change after construction.
     */
    override val type: RuleType get() = RuleType.AUDIO_TYPE
}
