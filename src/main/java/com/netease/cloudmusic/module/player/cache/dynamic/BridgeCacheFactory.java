/*
 * Singleton factory whose createCache builds a new DynamicCacheStrategy on each call and returns
 * it as a SizeLimitPolicy, so callers never share one.
 */
package com.netease.cloudmusic.module.player.cache.dynamic;

import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitPolicy;

import kotlin.jvm.JvmStatic;

public final class BridgeCacheFactory {

    public final static BridgeCacheFactory INSTANCE = new BridgeCacheFactory();

    private BridgeCacheFactory() {
    }

    @JvmStatic
    public final static SizeLimitPolicy createCache(){
        return new DynamicCacheStrategy();
    }


}
