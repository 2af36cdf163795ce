/*
 * Shared parent of ValueRule and RangeRule; getType gives the RuleType that keys each condition in
 * the engine's maps.
 */
package com.netease.cloudmusic.player.base.strategy;

import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public interface RuleCondition<T> {

    RuleType getType();
}
