/*
 * Boolean condition fixed to RuleType.BACKGROUND by its constructor; callers supply only the
 * value, which getValue returns boxed and never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class BackgroundRule implements ValueRule<Boolean> {

    private boolean value;
    private final RuleType type;

    public BackgroundRule(boolean value) {
        this.value = value;
        type = RuleType.BACKGROUND;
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
