/*
 * Exposes one process-wide StatusRecordStore. putScene stores a non-null scene under the key
 * "scene", and clearCache empties the store. Each createStrategyCache call wraps that same store
 * in a new StatusParamsProvider, so every provider sees the same puts and clears.
 */
package com.netease.cloudmusic.module.player.status;

import com.netease.cloudmusic.module.player.status.store.StrategyCache;
import com.netease.cloudmusic.module.player.status.store.StatusRecordStore;
import com.netease.cloudmusic.player.base.strategy.cache2.PlaybackCache;

import kotlin.jvm.JvmStatic;

public final class StrategyCacheFacade {

    private final static StrategyCache cache = new StatusRecordStore();

    public final static StrategyCacheFacade INSTANCE = new StrategyCacheFacade();

    private StrategyCacheFacade() {
    }

    @JvmStatic
    public final static void putScene(String scene){
        if(scene != null){
            cache.put("scene", scene);
        }
    }

    @JvmStatic
    public final static void clearCache(){
        cache.clearAll();
    }


    @JvmStatic
    public final static PlaybackCache createStrategyCache(){
        return new StatusParamsProvider(cache);
    }
}
