/*
 * Boolean condition whose type the constructor always sets to RuleType.LIKE; getValue returns the
 * flag boxed to a non-null Boolean.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class LikeRule implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public LikeRule(boolean value) {
        this.value = value;
        type = RuleType.LIKE;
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
