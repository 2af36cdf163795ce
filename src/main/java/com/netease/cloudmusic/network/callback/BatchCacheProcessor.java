package com.netease.cloudmusic.network.callback;

/**
 * Gives a batch request's result built from the cached child results.
 */
public interface BatchCacheProcessor<T> {
    T get();
}
