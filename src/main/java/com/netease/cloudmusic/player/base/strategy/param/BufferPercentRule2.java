/*
 * Integer condition fixed to RuleType.BUFFER_PERCENT in the constructor.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class BufferPercentRule2 implements ValueRule<Integer> {

    private int value;
    private final RuleType type;

    public BufferPercentRule2(int value) {
        this.value = value;
        type = RuleType.BUFFER_PERCENT;
    }

    /**
     * Boxes the int field into an Integer, so callers reading it through ValueRule always get a
     * non-null value.
     */
    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
