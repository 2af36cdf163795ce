/*
 * Computes a rule-gated weight: calcWeight returns 0 unless every rule matches the inputs.
 * Otherwise it returns the stored weight, optionally combined with a number read from the input
 * named by calculateParam, using the operation selected by calculateMode.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import java.io.Serializable

data class RuledWeight (val weight: Int = 0,
    val rules: List<StrategyRule>? = null,
    val calculateMode: Int = 0,
    val calculateParam: String? = "") : Serializable, INoProguard {
    internal companion object {
        private const val serialVersionUID = -94702610L
        private const val MODE_ONLY_WEIGHT = 0
        private const val MODE_PLUS = 1
        private const val MODE_MINUS = 2
        private const val MODE_MULTIPLE = 3
        private const val MODE_DIV = 4
    }

    fun calcWeight(inputs: Map<RuleType, RuleCondition<*>>): Int {
        if (!rules.allRulesMatch(inputs)) {
            return 0
        }
        if (calculateParam.isNullOrEmpty()) {
            return weight
        }

        // With no input under the calculateParam type, the unadjusted weight is used.
        val ruleAndValueCondition = inputs[RuleType.fromValue(calculateParam)] ?: return weight
        var premise: Any? = null
        if (ruleAndValueCondition is ValueRule<*>) {
            premise = ruleAndValueCondition.value
        }
        else if (ruleAndValueCondition is RangeRule<*>){
            // A range input is evaluated against the limit of the rule with the same name; without
            // such a LimitProvider rule, premise stays null and the plain weight is returned.
            val realRule = rules?.find{it.name == ruleAndValueCondition.type}
            premise = (realRule as? LimitProvider)?.let { limitProvider ->
                ruleAndValueCondition.evaluate(limitProvider.limit)
            }
        }
        if (premise !is Number) return weight
        val premiseNum = premise.toFloat()
        // Example: weight 10, premise 4 and MODE_DIV give 2.5, which toInt truncates to 2; an
        // unknown mode returns the plain weight.
        val local = when(calculateMode) {
            MODE_PLUS -> weight + premiseNum
            MODE_MINUS -> weight - premiseNum
            MODE_MULTIPLE -> weight * premiseNum
            MODE_DIV -> weight / premiseNum
            else -> return weight
        }
        return local.toInt()
    }
}
