/*
 * Wraps a color memory cache so that its traffic is counted by Fresco's ImageCacheStatsTracker.
 * The cache is first registered with the tracker, then wrapped in InstrumentedMemoryCache. The
 * wrapper's hit, miss and put events reach the tracker through a private adapter.
 */
package com.netease.cloudmusic.core.image.memcache

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheTracker
import com.netease.cloudmusic.core.image.maincolor.ColorInfo2

class InstrumentedCacheFactory {
    companion object {

        fun createInstrumentedCache(
            cache: MemoryCache<CacheKey, ColorInfo2>?,
            imageStats: ImageCacheStatsTracker,
        ): InstrumentedMemoryCache<CacheKey, ColorInfo2> {
            // The cache is registered as the encoded memory cache, while the adapter below reports
            // its events through the tracker's onMemoryCache methods.
            imageStats.registerEncodedMemoryCache(cache)
            val tracker = CacheStatsTrackerAdapter(imageStats)

            return InstrumentedMemoryCache(
                cache,
                tracker
            )
        }

        private class CacheStatsTrackerAdapter(
            private val tracker: ImageCacheStatsTracker,
        ) :
            MemoryCacheTracker<CacheKey> {
            /**
             * Each event is forwarded unchanged, including a null key.
             */
            override fun onCacheHit(key: CacheKey?) {
                tracker.onMemoryCacheHit(key)
            }

            override fun onCacheMiss(key: CacheKey?) {
                tracker.onMemoryCacheMiss(key)
            }

            override fun onCachePut(key: CacheKey?) {
                tracker.onMemoryCachePut(key)
            }
        }
    }
}
