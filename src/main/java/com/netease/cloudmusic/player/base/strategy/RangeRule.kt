package com.netease.cloudmusic.player.base.strategy

/**
 * A condition computed from an input number rather than holding a fixed value.
 */
interface RangeRule<T> : RuleCondition<T> {

    fun evaluate(value: Long): T
}
