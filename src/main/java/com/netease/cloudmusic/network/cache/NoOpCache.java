package com.netease.cloudmusic.network.cache;

/**
 * Used when no cache name is set. get always misses, put discards and remove reports nothing
 * removed.
 */
class NoOpCache implements Cache<CacheEntry> {
    static NoOpCache INSTANCE = new NoOpCache();

    private NoOpCache() {}

    @Override
    public CacheEntry get(String key) {
        return null;
    }

    @Override
    public void put(String key, CacheEntry value) {

    }

    @Override
    public boolean remove(String key) {
        return false;
    }
}
