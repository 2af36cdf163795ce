/*
 * Boolean condition fixed to RuleType.POWER_SAVING; in a map keyed by getType a second instance
 * would replace the first, since every instance reports the same type.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class PowerSavingRule2 implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public PowerSavingRule2(boolean value) {
        this.value = value;
        type = RuleType.POWER_SAVING;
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
