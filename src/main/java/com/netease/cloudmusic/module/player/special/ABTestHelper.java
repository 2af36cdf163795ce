package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;

/**
 * The player's A/B groups (names as PlayerFlags registers them), read from the A/B test manager. Without an experiment the TV build
 * plays through the newer engine, and the P2P CDN progress task and the cache strategy stay off.
 */
public final class ABTestHelper {

    private ABTestHelper() {
    }

    private static boolean inGroupT(String testKey, boolean defaultValue) {
        IABTestManager manager = ServiceFacade.get(IABTestManager.class);
        return manager == null ? defaultValue : manager.checkBelongGroupT(testKey, defaultValue);
    }

    public static boolean isNewTvPlayerGroup() {
        return inGroupT("aos-tv-player-new", true);
    }

    public static boolean isP2pCdnGroup() {
        return inGroupT("aos-p2pCDN-0112", false);
    }

    public static boolean isCacheStrategyT1() {
        return inGroupT("tv-cache-strategy", false);
    }
}
