/*
 * Boolean condition whose RuleType sits in a non-final field rather than being fixed by a
 * constructor, so one class can carry any boolean-typed rule; getValue autoboxes the stored flag.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class BooleanValueRule implements ValueRule<Boolean> {
    private RuleType type;
    private boolean value;

    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public Boolean getValue() {
        return value;
    }
}
