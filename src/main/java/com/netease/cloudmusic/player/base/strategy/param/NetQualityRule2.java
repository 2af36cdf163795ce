/*
 * Integer condition fixed to RuleType.NET_QUALITY by the constructor; the int is kept as passed,
 * with no range check, and getValue boxes it.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class NetQualityRule2 implements ValueRule<Integer> {

    private int value;
    private final RuleType type;

    public NetQualityRule2(int value) {
        this.value = value;
        type = RuleType.NET_QUALITY;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public RuleType getType() {
        return type;
    }
}
