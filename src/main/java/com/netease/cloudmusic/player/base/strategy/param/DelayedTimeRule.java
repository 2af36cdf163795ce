/*
 * Range rule that hands each evaluate call to a stored Kotlin Function1; the long input is boxed
 * to Long and the function's result is returned as is.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.RangeRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

import kotlin.jvm.functions.Function1;

public final class DelayedTimeRule implements RangeRule<Long> {

    /**
     * Supplies the mapping behind evaluate; for example, a function adding 1000 turns an input of
     * 500 into 1500.
     */
    private Function1<Long, Long> function;
    private RuleType type;

    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public Long evaluate(long value) {
        return function.invoke(value);
    }
}
