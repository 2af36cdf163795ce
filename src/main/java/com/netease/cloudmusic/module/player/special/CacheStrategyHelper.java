/*
 * Reports whether the cache strategy is on, which requires both the video cache config and the A/B
 * test check to agree; each call logs the result.
 */
package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.VideoCacheConfig;

public final class CacheStrategyHelper {
    public static final CacheStrategyHelper instance = new CacheStrategyHelper();

    private CacheStrategyHelper() {
    }

    public final boolean isCacheStrategyOpen() {
        boolean z = false;
        if (VideoCacheConfig.getConfig().openVideoCache() && ABTestHelper.isCacheStrategyT1()) {
            z = true;
        }
        IotLogger.Companion.info("CacheStrategyHelper", "策略开关打开是否打开 " + z);
        return z;
    }


}
