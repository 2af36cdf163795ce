/*
 * Decides whether an existing cache is stale: only when caching is on, a cache exists, and the key
 * has changed.
 */
package com.netease.cloudmusic.tv.player.diagnostics

object CacheValidator {
    /**
     * 判断是否需要清理旧缓存：缓存开启、已有缓存且缓存 key 发生变化时返回 true。
     */
    fun shouldInvalidateCache(
        cacheEnabled: Boolean,
        hadCache: Boolean,
        previousKey: String?,
        cacheKey: String
    ): Boolean {
        return cacheEnabled && hadCache && previousKey != cacheKey
    }
}
