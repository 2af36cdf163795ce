/*
 * Boolean condition keyed by RuleType.EQUAL_SET_WIFI_QUALITY, which the constructor fixes;
 * getValue returns the flag boxed, so it is never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class WifiQualityRule implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public WifiQualityRule(boolean value) {
        this.value = value;
        type = RuleType.EQUAL_SET_WIFI_QUALITY;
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
