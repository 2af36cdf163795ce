/*
 * Boolean condition fixed to RuleType.PRELOAD in the constructor; getValue returns the stored flag
 * autoboxed and never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class PreloadRule2 implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public PreloadRule2(boolean value) {
        this.value = value;
        type = RuleType.PRELOAD;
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
