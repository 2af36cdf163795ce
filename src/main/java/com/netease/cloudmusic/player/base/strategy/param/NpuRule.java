/*
 * Boolean condition fixed to RuleType.NPU; the constructor stores the flag and getValue returns it
 * autoboxed, never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class NpuRule implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public NpuRule(boolean value) {
        this.value = value;
        type = RuleType.NPU;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
