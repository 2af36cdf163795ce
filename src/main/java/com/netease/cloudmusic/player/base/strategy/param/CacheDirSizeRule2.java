/*
 * Long condition for RuleType.CACHE_DIR_SIZE; the constructor fixes the type and stores the given
 * long, which getValue returns autoboxed and never null.
 */
package com.netease.cloudmusic.player.base.strategy.param;

import com.netease.cloudmusic.player.base.strategy.ValueRule;
import com.netease.cloudmusic.player.base.strategy.constant.RuleType;

public final class CacheDirSizeRule2 implements ValueRule<Long> {

    private long value;
    private final RuleType type;

    public CacheDirSizeRule2(long value) {
        this.value = value;
        type = RuleType.CACHE_DIR_SIZE;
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
