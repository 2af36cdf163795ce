/*
 * Boolean condition for RuleType.IN_PLAYLIST, fixed in the constructor; since every instance
 * reports the same type, a map keyed by getType holds at most one, and getValue returns the flag
 * boxed.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class InPlaylistRule2 implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public InPlaylistRule2(boolean value) {
        this.value = value;
        type = RuleType.IN_PLAYLIST;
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
