/*
 * First stage of the chain: it returns the color string held in MainColorManager's memory cache,
 * or hands the request to DiskCacheColorProducer when the entry is absent or empty.
 */
package com.netease.cloudmusic.core.image.maincolor3

import com.facebook.cache.common.CacheKey
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.core.image.maincolor.MainColorManager

class MemoryCacheColorProducer : ImageCacheNode() {
    init {
        next = DiskCacheColorProducer()
    }

    override fun fetch(cacheKey: CacheKey, context: ImageRequest2) {
        // use closes the cache reference once the color string has been read.
        val mainColorFromCache = MainColorManager.memoryCache?.get(cacheKey)?.use { it.get()?.getColorInfo() }
        if (!mainColorFromCache.isNullOrEmpty()) {
            // Unlike the later stages, a hit is reported directly on the calling thread rather
            // than through context.executor.
            context.callback?.onResult(mainColorFromCache)
            MainColorManager.logError(
                "主色信息命中内存缓存：" +
                        "${context.key} " + ImageMainColorInfo.parse(mainColorFromCache) +
                        " mainColorFromCache: " + mainColorFromCache
            )
            return
        }
        next?.fetch(cacheKey, context)
    }
}
