package com.netease.iot.base.cache.contract

/**
 * Cached responses kept apart by priority: each priority has its own store.
 */
interface CacheStore<T> {

    fun getCache(key: String, priority: Int): T?

    fun putCache(key: String, priority: Int, cacheBlock: T)

    fun removeCache(key: String, priority: Int)
}
