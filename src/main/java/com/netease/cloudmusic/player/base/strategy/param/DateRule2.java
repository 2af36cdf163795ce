/*
 * Long condition fixed to RuleType.DATE; the constructor stores the given long unchanged, and
 * getValue returns it boxed, never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class DateRule2 implements ValueRule<Long> {
    private long value;
    private final RuleType type;

    public DateRule2(long value) {
        this.value = value;
        type = RuleType.DATE;
    }

    @Override
    public Long getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
