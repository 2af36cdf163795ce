/*
 * Image cache stats tracker that reports hits from four layers (memory, disk, bitmap and staging
 * area) to the IImageInfoCollector service. Each hit is tagged with the key's URI string and a
 * layer label. The collector is fetched from ServiceFacade on every hit, and misses, puts,
 * failures and registrations are ignored.
 */
package com.netease.cloudmusic.core.image.monitor;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector;

public final class CacheHitReporter implements ImageCacheStatsTracker {

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        // Looked up per call rather than stored, so a collector registered after this tracker is
        // built is still reached. If none is registered, the hit is dropped.
        IImageInfoCollector iImageInfoCollector = ServiceFacade.get(IImageInfoCollector.class);
        if (iImageInfoCollector != null) {
            // A null key sends a null URI instead of throwing. The label string tells the
            // collector which layer hit.
            iImageInfoCollector.hitCache(cacheKey != null ? cacheKey.getUriString() : null, "MemoryCache");
        }
    }

    /**
     * Misses are not reported; the collector receives hit events only.
     */
    @Override
    public void onMemoryCacheMiss(CacheKey cacheKey) {

    }

    @Override
    public void onMemoryCachePut(CacheKey cacheKey) {

    }

    @Override
    public void registerEncodedMemoryCache(MemoryCache<?, ?> encodedMemoryCache) {

    }

    @Override
    public void registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {

    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        IImageInfoCollector iImageInfoCollector = ServiceFacade.get(IImageInfoCollector.class);
        if (iImageInfoCollector != null) {
            // Same lookup and null-key handling as the memory hit, labelled for the disk cache.
            iImageInfoCollector.hitCache(cacheKey != null ? cacheKey.getUriString() : null, "DiskCache");
        }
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
        IImageInfoCollector iImageInfoCollector = ServiceFacade.get(IImageInfoCollector.class);
        if (iImageInfoCollector != null) {
            // Labelled for the bitmap cache; otherwise the same as the memory-hit path.
            iImageInfoCollector.hitCache(cacheKey != null ? cacheKey.getUriString() : null, "BitmapCache");
        }
    }

    @Override
    public void onBitmapCacheMiss(CacheKey cacheKey) {

    }

    @Override
    public void onBitmapCachePut(CacheKey cacheKey) {

    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
        IImageInfoCollector iImageInfoCollector = ServiceFacade.get(IImageInfoCollector.class);
        if (iImageInfoCollector != null) {
            // Labelled for the staging area; otherwise the same as the memory-hit path.
            iImageInfoCollector.hitCache(cacheKey != null ? cacheKey.getUriString() : null, "StagingArea");
        }
    }

    @Override
    public void onStagingAreaMiss(CacheKey cacheKey) {

    }
}
