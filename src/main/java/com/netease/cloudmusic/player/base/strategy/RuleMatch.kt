package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.player.base.strategy.constant.RuleType

/** True when there are no rules or every rule matches the inputs. */
fun List<StrategyRule>?.allRulesMatch(inputs: Map<RuleType, RuleCondition<*>>): Boolean =
    this == null || this.isEmpty() || this.all { it.match(inputs) }
