/*
 * Boolean condition keyed by RuleType.EQUAL_SET_CELLULAR_QUALITY, which the constructor fixes; it
 * differs from WifiQualityRule only in that type.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class CellularQualityRule implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public CellularQualityRule(boolean value) {
        this.value = value;
        type = RuleType.EQUAL_SET_CELLULAR_QUALITY;
    }

    /**
     * Returns the constructor's flag autoboxed; it is never null.
     */
    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
