/*
 * Float condition fixed to RuleType.PROGRESS; the float is stored unchecked, so for example 1.5f
 * comes back from getValue as 1.5f, boxed.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class ProgressRule2 implements ValueRule<Float> {

    private float value;
    private final RuleType type;

    public ProgressRule2(float value) {
        this.value = value;
        type = RuleType.PROGRESS;
    }

    @Override
    public Float getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
