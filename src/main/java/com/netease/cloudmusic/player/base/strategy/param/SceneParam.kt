/*
 * A value rule that reports the scene string passed at construction under the SCENE rule type; the
 * class never reassigns it.
 */
package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class SceneParam(scene: String) : ValueRule<String> {
    private var value: String = scene
    override fun getValue(): String = value
    override fun getType(): RuleType = RuleType.SCENE
}
