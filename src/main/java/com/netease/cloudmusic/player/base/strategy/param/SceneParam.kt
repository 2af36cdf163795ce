package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class SceneParam(scene: String) : ValueRule<String> {
    override var value: String = scene
    /**
     * The type is fixed; value starts from the constructor argument.
     */
    override val type: RuleType
        get() = RuleType.SCENE
}
