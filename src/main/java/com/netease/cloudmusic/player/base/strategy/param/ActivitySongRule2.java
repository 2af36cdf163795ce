/*
 * Boolean condition whose type the constructor always sets to RuleType.ACTIVITY_SONG; only the
 * value varies between instances.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class ActivitySongRule2 implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public ActivitySongRule2(boolean value) {
        this.value = value;
        type = RuleType.ACTIVITY_SONG;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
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
