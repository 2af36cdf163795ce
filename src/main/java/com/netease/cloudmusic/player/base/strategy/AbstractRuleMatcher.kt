/*
 * Base for rules that fetch their own condition from an input map keyed by rule type, check its
 * class, and then hand it to a subclass comparison against a fixed value.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.RuleType

abstract class AbstractRuleMatcher<INPUT : RuleCondition<*>, T>(
    val inputClass: Class<INPUT>
) : StrategyRule {

    abstract val value: T

    abstract fun compare(input: INPUT, value: T): Boolean

    override fun match(inputs: Map<RuleType, RuleCondition<*>>): Boolean {
        // A missing key, a condition of another class or a failed cast each make the rule not
        // match, so compare only ever receives a correctly typed input.
        val condition = inputs[name]
        if (condition == null) return false
        if (!inputClass.isInstance(condition)) return false

        @Suppress("UNCHECKED_CAST")
        val realInput = inputClass.cast(condition) as INPUT?
        if(realInput == null) return false
        return compare(realInput, value)
    }
}
