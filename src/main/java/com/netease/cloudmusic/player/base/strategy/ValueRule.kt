package com.netease.cloudmusic.player.base.strategy

/**
 * A condition holding a fixed value of type T, read through getValue.
 */
interface ValueRule<T> : RuleCondition<T> {

    val value: T
}
