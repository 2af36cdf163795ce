/*
 * Long condition fixed to RuleType.TIME; the constructor stores the long as given and getValue
 * returns it boxed, never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class TimeRule2 implements ValueRule<Long> {

    private long value;
    private final RuleType type;

    public TimeRule2(long value) {
        this.value = value;
        type = RuleType.TIME;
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
