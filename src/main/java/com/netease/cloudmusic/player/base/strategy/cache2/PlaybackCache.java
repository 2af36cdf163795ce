/*
 * Contract that converts song ids between online and offline forms and exposes a concurrent
 * string-keyed map.
 */
package com.netease.cloudmusic.player.base.strategy.cache2;

import java.util.concurrent.ConcurrentHashMap;

public interface PlaybackCache {
    long toOnlineId(long songId);

    long toOfflineId(long songId);

    ConcurrentHashMap<String, Object> getCache();

}
