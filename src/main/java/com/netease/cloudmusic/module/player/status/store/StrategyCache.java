/*
 * Contract for a strategy status store: string values put by key, a map of all entries, and a full
 * clear.
 */
package com.netease.cloudmusic.module.player.status.store;

import java.util.concurrent.ConcurrentHashMap;

public interface StrategyCache {

    void put(String key, String value);

    ConcurrentHashMap<String, Object> getAll();

    void clearAll();
}
