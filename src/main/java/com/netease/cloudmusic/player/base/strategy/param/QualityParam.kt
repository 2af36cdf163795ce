/*
 * A value rule that reports the quality string passed at construction under the QUALITY rule type;
 * nothing in the class changes it afterwards.
 */
package com.netease.cloudmusic.player.base.strategy.param

import com.netease.cloudmusic.player.base.strategy.ValueRule
import com.netease.cloudmusic.player.base.strategy.constant.RuleType

class QualityParam(quality: String) : ValueRule<String> {
    private var value: String = quality
    override fun getValue(): String = value
    override fun getType(): RuleType = RuleType.QUALITY
}
