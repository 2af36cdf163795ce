package com.netease.cloudmusic.network.cache;

/**
 * A keyed store of cached API responses.
 */
public interface Cache<T> {
    T get(String key);

    void put(String key, T value);

    boolean remove(String key);
}
