/*
 * A rule named by a RuleType that tests a map of conditions, also keyed by RuleType, and reports
 * whether it matches.
 */
package com.netease.cloudmusic.player.base.strategy;

import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

import java.util.Map;

public interface StrategyRule {

    RuleType getName();

    boolean match(Map<RuleType, ? extends RuleCondition<?>> rules);
}
