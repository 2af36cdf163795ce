/*
 * Base for rules that match only when the condition stored under this rule's name has the expected
 * class and passes a subclass-defined comparison against the fixed bounds startV and endV.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.RuleType

/**
 * 某个Rule的属性的值大小在固定范围内的Rule
 */
abstract class AbstractRangeRuleMatcher<INPUT : RuleCondition<*>, T>(
    val inputClass: Class<INPUT>,
) :
    StrategyRule {

    abstract val startV: T
    abstract val endV: T
    abstract fun compare(input: INPUT, start: T, end: T): Boolean

    override fun match(inputs: Map<RuleType, RuleCondition<*>>): Boolean {
        // Looks up the condition under this rule's name; a missing key or a value of another class
        // gives no match instead of an error.
        val input = inputs[this.name] ?: return false
        if (!inputClass.isInstance(input)) return false
        val strongInput = inputClass.cast(input)
        return strongInput?.let {
            compare(it, startV, endV)
        } ?: false
    }

}
