/*
 * Long condition fixed to RuleType.DEVICE_AVAILABLE_SIZE by its constructor; the value is stored
 * as given with no range check, so negative or zero sizes pass through getValue unchanged.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class DeviceAvailableSizeRule2 implements ValueRule<Long> {

    private long value;
    private final RuleType type;

    public DeviceAvailableSizeRule2(long value) {
        this.value = value;
        type = RuleType.DEVICE_AVAILABLE_SIZE;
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
