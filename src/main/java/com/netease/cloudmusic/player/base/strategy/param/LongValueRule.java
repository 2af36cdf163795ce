/*
 * Long counterpart of BooleanValueRule: the RuleType is a plain non-final field rather than fixed
 * by a constructor, and getValue autoboxes the stored long.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class LongValueRule implements ValueRule<Long> {
    private RuleType type;
    private long value;

    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public Long getValue() {
        return value;
    }
}
