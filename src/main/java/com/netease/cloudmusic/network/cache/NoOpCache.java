/*
 * Cache that stores nothing, returned by CacheProvider.getCacheStore when the cache name is empty:
 * get returns null, put drops the value, and remove returns false.
 */
package com.netease.cloudmusic.network.cache;

import com.netease.iot.base.cache.CachedResponse;

class NoOpCache implements Cache<CachedResponse> {
    static NoOpCache INSTANCE = new NoOpCache();

    private NoOpCache() {}

    @Override
    public CachedResponse get(String key) {
        return null;
    }

    @Override
    public void put(String key, CachedResponse value) {

    }

    @Override
    public boolean remove(String key) {
        return false;
    }
}
