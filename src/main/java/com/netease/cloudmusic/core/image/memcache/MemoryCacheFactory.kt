/*
 * Builds the LRU counting memory cache that holds ColorInfo2 values, with its type matching what
 * InstrumentedCacheFactory wraps. Entries are sized by ColorInfo2.size(), and trimming follows
 * NativeMemoryCacheTrimStrategy.
 */
package com.netease.cloudmusic.core.image.memcache

import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.LruCountingMemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.cache.NativeMemoryCacheTrimStrategy
import com.facebook.imagepipeline.cache.ValueDescriptor
import com.netease.cloudmusic.core.image.maincolor.ColorInfo2

class MemoryCacheFactory {
    companion object {

        fun createMemoryCache(
            supplier: Supplier<MemoryCacheParams>?,
            registry: MemoryTrimmableRegistry?,
            entryStateObserver: CountingMemoryCache.EntryStateObserver<CacheKey>?
        ): CountingMemoryCache<CacheKey, ColorInfo2> {
            val trimStrategy = NativeMemoryCacheTrimStrategy()
            // A null supplier throws at the !! below; the MemoryCacheParams it supplies set the
            // cache's size and entry limits.
            val countingMemoryCache = LruCountingMemoryCache(
                SizeDescriptor,
                trimStrategy,
                supplier!!,
                entryStateObserver
            )

            // Registration lets the registry trim this cache under memory pressure; with a null
            // registry, it is never trimmed that way.
            registry?.registerMemoryTrimmable(countingMemoryCache)
            return countingMemoryCache
        }

        /**
         * The cache counts each entry's bytes as whatever ColorInfo2.size() reports, so the byte
         * limits depend on that method.
         */
        private val SizeDescriptor = object : ValueDescriptor<ColorInfo2> {
            override fun getSizeInBytes(value: ColorInfo2): Int {
                return value.size()
            }
        }
    }
}
