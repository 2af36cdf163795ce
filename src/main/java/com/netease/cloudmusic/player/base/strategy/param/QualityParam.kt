package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class QualityParam(quality: String) : ValueRule<String> {
    override var value: String = quality
    /**
     * The type is fixed; value starts from the constructor argument.
     */
    override val type: RuleType
        get() = RuleType.QUALITY
}
