/*
 * Image cache stats tracker that logs only memory cache hits, misses and puts, each as one line
 * through MainColorManager.logError with the key. Every other callback, including cache
 * registration, does nothing.
 */
package com.netease.cloudmusic.core.image.memcache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.netease.cloudmusic.core.image.maincolor.MainColorManager;

public final class LoggingCacheStatsTracker implements ImageCacheStatsTracker {

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        // Concatenation calls the key's toString, and a null key prints as "null" instead of
        // throwing.
        MainColorManager.logError("onMemoryCacheHit ：" + cacheKey);
    }

    @Override
    public void onMemoryCacheMiss(CacheKey cacheKey) {
        MainColorManager.logError("onMemoryCacheMiss ：" + cacheKey);
    }

    @Override
    public void onMemoryCachePut(CacheKey cacheKey) {
        MainColorManager.logError("onMemoryCachePut ：" + cacheKey);
    }

    /**
     * The registered cache is not kept, so this tracker never reads cache contents or sizes.
     */
    @Override
    public void registerEncodedMemoryCache(MemoryCache<?, ?> encodedMemoryCache) {

    }

    @Override
    public void registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {

    }

    /**
     * Disk, bitmap and staging-area events are ignored, so those layers leave no log line.
     */
    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCacheMiss(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCacheGetFail(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCachePut(CacheKey cacheKey) {

    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onBitmapCacheMiss(CacheKey cacheKey) {

    }

    @Override
    public void onBitmapCachePut(CacheKey cacheKey) {

    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {

    }

    @Override
    public void onStagingAreaMiss(CacheKey cacheKey) {

    }
}
