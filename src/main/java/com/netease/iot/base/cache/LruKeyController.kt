/*
 * Keeps an LRU list of cache keys for each lruKey, persisted per priority in a JsonCacheStore
 * under cacheDirPath/cache/lruKey/<priority>. When a list overflows, the evicted cache key is
 * removed from cacheSource at the same priority, so each lruKey caps how many responses stay
 * cached.
 */
package com.netease.iot.base.cache

import com.netease.iot.base.cache.bean.IotCacheApiOption
import com.netease.iot.base.cache.contract.CacheStore

class LruKeyController(private val cacheDirPath: String,
                       private val cacheSource: CacheStore<CachedResponse>?) {

    private val lruCaches = HashMap<Int, JsonCacheStore>()

    /**
     * The lock guards the plain HashMap and ensures that at most one store is opened per priority.
     */
    private fun ensureLruCache(priority: Int) {
        synchronized(this) {
            if (!lruCaches.containsKey(priority)) {
                val cacheStore = JsonCacheStore.openDefault(genPriorityDirPath2(priority))
                lruCaches[priority] = cacheStore
            }
        }
    }

    private fun genPriorityDirPath2(priority: Int): String {
        var path = cacheDirPath
        path += "/cache/lruKey"
        path += "/$priority"
        return path
    }


    suspend fun updateLruKey(lruKey: String?, cacheKey: String?, apiOption: IotCacheApiOption): String? {
        // Returns null without touching storage when the option disables LRU tracking or no lruKey
        // is given.
        if (apiOption.lruSize <= 0 || lruKey.isNullOrBlank()) {
            return null
        }

        ensureLruCache(apiOption.priority)
        val lruCache = synchronized(this) { lruCaches[apiOption.priority] } ?: return null
        val lruCacheValue: LruCache<String, String> = lruCache.get(lruKey)
                ?: LruCache(apiOption.lruSize)

        // The listener is attached before any put, so an eviction during this update removes the
        // matching cached response.
        if (lruCacheValue.onEntryRemovedListener == null) {
            lruCacheValue.setOnEntryRemovedListener {
                cacheSource?.removeCache(it, apiOption.priority)
                IotCacheHelper.logMessage("CacheLruKeyController onEntryRemovedListener cacheKey: $it, priority: ${apiOption.priority}")
            }
        }

        // The list is grown before the put so that it does not evict only because the stored list
        // is smaller than the option requires. For example, with a stored size of 3 and an option
        // size of 5, a fourth key is kept.
        if (lruCacheValue.maxSize < apiOption.lruSize) {
            lruCacheValue.resize(apiOption.lruSize)
        }

        //未填写默认更新最新使用的key
        val newestKey: String? = if (cacheKey.isNullOrBlank()) {
            lruCacheValue.newest()?.key
        } else {
            lruCacheValue.put(cacheKey, cacheKey)
            cacheKey
        }

        //更新一定要 put
        if (lruCacheValue.maxSize != apiOption.lruSize) {
            lruCacheValue.resize(apiOption.lruSize)
            lruCache.put(lruKey, lruCacheValue)
        } else {
            lruCache.put(lruKey, lruCacheValue)
        }
        IotCacheHelper.logMessage("CacheLruKeyController update lruKey: $lruKey, cacheKey: $cacheKey, priority: ${apiOption.priority}")
        return newestKey
    }

}
