/*
 * Integer condition for RuleType.IN_PLAYLIST_SPACE_BETWEEN; the constructor stores the int as
 * given, without range checks, and getValue boxes it to a non-null Integer.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class InPlaylistSpaceRule implements ValueRule<Integer> {

    private int value;
    private final RuleType type;

    public InPlaylistSpaceRule(int value) {
        this.value = value;
        type = RuleType.IN_PLAYLIST_SPACE_BETWEEN;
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
