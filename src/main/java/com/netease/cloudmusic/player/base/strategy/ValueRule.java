/*
 * A rule condition that carries one fixed value of type T, read through getValue.
 */
package com.netease.cloudmusic.player.base.strategy;

public interface ValueRule<T> extends RuleCondition<T> {

    T getValue();
}
