/*
 * Second stage of the color lookup chain: it asks MainColorManager's fetcher for a stored main
 * color for the cache key. A hit is copied into the memory cache and reported through the
 * request's executor. A miss falls through to PaletteColorProducer only when the request carries a
 * bitmap; otherwise the request is cancelled.
 */
package com.netease.cloudmusic.core.image.maincolor3

import com.facebook.cache.common.CacheKey
import com.netease.cloudmusic.core.image.maincolor.MainColorManager
import com.netease.cloudmusic.core.image.maincolor2.ResultCallback

class DiskCacheColorProducer : ImageCacheNode() {
    init {
        next = PaletteColorProducer()
    }

    override fun fetch(cacheKey: CacheKey, context: ImageRequest2) {
        MainColorManager.fetcher!!.fetchMainColor(cacheKey, object : ResultCallback {
            override fun onResult(mainColorFromCache: String) {
                context.executor?.execute {
                    MainColorManager.logError(
                        "主色信息命中磁盘缓存：" +
                                "${context.key} " +
                                mainColorFromCache
                    )
                    MainColorManager.putMemoryCache(cacheKey, mainColorFromCache)
                    context.callback?.onResult(mainColorFromCache)
                }
            }

            override fun onCancel() {
                MainColorManager.logError("主色信息磁盘缓存读取失败：" + "${context.key} ")
                // PaletteColorProducer.fetch dereferences context.bitmap with !!, so this check
                // keeps that call from throwing.
                if (context.bitmap != null) {
                    next?.fetch(cacheKey, context)
                } else {
                    context.executor?.execute {
                        context.callback?.onCancel()
                    }
                }
            }
        }
        )
    }
}
