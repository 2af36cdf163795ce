/*
 * A rule condition that computes a T from a long input through evaluate, instead of holding a
 * fixed value.
 */
package com.netease.cloudmusic.player.base.strategy;

public interface RangeRule<T> extends RuleCondition<T> {

    T evaluate(long value);
}
