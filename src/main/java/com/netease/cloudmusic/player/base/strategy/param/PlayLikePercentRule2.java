/*
 * Float condition for RuleType.PLAY_LIKE_PERCENT; the constructor keeps the float exactly as
 * passed, so NaN or values outside any percent range reach getValue unchanged.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class PlayLikePercentRule2 implements ValueRule<Float> {

    private float value;
    private final RuleType type;

    public PlayLikePercentRule2(float value) {
        this.value = value;
        type = RuleType.PLAY_LIKE_PERCENT;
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
