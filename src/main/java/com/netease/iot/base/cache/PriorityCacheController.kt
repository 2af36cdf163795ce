/*
 * Stores cached responses on disk, with one DiskCacheStore per priority under
 * cacheDirPath/cache/response/<priority>, each opened with cacheSize. Every get, put and remove
 * first opens that priority's store if needed, so stores are created lazily on first use.
 */
package com.netease.iot.base.cache

import com.netease.iot.base.cache.contract.CacheStore
import java.util.concurrent.ConcurrentHashMap

class PriorityCacheController(private val cacheDirPath: String,
                              private val cacheSize: Long) : CacheStore<CachedResponse> {

    private val caches = ConcurrentHashMap<Int, KeyValueCache<CachedResponse>>()

    private fun ensureCache(priority: Int) {
        // Double-checked: the unlocked check skips the lock once the store exists, and the second
        // check under the lock keeps two threads from both opening a store for the same priority.
        if (!caches.containsKey(priority)) {
            synchronized(this) {
                if (!caches.containsKey(priority)) {
                    val genPriorityDirPath = genPriorityDirPath(priority)
                    val cacheStore = DiskCacheStore.open(genPriorityDirPath, cacheSize)
                    caches[priority] = cacheStore
                }
            }
        }
    }

    private fun genPriorityDirPath(priority: Int): String {
        var path = cacheDirPath
        path += "/cache/response"
        path += "/$priority"
        return path
    }

    override fun removeCache(key: String, priority: Int) {
        ensureCache(priority)
        IotCacheHelper.logMessage("CacheControllerImpl removeCache key: $key, priority: $priority")
        caches[priority]?.remove(key)
    }


    override fun getCache(key: String, priority: Int): CachedResponse? {
        ensureCache(priority)
        IotCacheHelper.logMessage("CacheControllerImpl getCache key: $key, priority: $priority")
        return caches[priority]?.get(key)
    }


    override fun putCache(key: String, priority: Int, cacheBlock: CachedResponse) {
        ensureCache(priority)
        IotCacheHelper.logMessage("CacheControllerImpl putCache key: $key, priority: $priority")
        caches[priority]?.put(key, cacheBlock)
    }

}
