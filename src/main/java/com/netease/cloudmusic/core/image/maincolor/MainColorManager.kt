/*
 * Serves as the process-wide entry point for image main colours. It tags network image URLs and
 * builds cache keys through the configured factory. Colours are kept both in a lazily created
 * counting memory cache and in a lazily created MainColorCache fetcher. Bitmaps are handed to
 * colour producers. The clearing, fetching, eviction and caching methods act only when enabled is
 * true. cacheKeyFactory must be set before network fetches, colour caching or step logging can get
 * a key; without it they cancel or skip.
 */
package com.netease.cloudmusic.core.image.maincolor

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Predicate
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.image.maincolor2.MainColorCache
import com.netease.cloudmusic.core.image.maincolor2.MainColorUtils
import com.netease.cloudmusic.core.image.maincolor2.ResultCallback
import com.netease.cloudmusic.core.image.maincolor3.ImageRequest2
import com.netease.cloudmusic.core.image.maincolor3.MemoryCacheColorProducer
import com.netease.cloudmusic.core.image.maincolor3.PaletteColorProducer
import com.netease.cloudmusic.core.image.memcache.InstrumentedCacheFactory
import com.netease.cloudmusic.core.image.memcache.LoggingCacheStatsTracker
import com.netease.cloudmusic.core.image.memcache.MemoryCacheFactory
import com.netease.cloudmusic.core.statistic.IStatistic
import okhttp3.Response
import java.util.concurrent.Executor

object MainColorManager {
    var cacheKeyFactory: CacheKeyFactory? = null
    var trimmableRegistry: MemoryTrimmableRegistry? = null
    @get:JvmName("isEnabled")
    var enabled = false
    val maxEntries = 500
    /**
     * Limits the memory cache to 1024 * 1024 bytes and maxEntries (500) entries. The
     * eviction-queue and per-entry limits are left at Int.MAX_VALUE.
     */
    private val memoryCacheParamsSupplier = object : Supplier<MemoryCacheParams> {

        override fun get(): MemoryCacheParams {
            return MemoryCacheParams(
                    maxCacheBytes(), maxEntries, Int.MAX_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
        }

        private fun maxCacheBytes(): Int {
            return 1024 * 1024
        }
    }

    /**
     * The getter creates the cache on first read and the setter is private, so the later !!
     * dereferences cannot fail.
     */
    var fetcher: MainColorCache? = null
        get() {
            if (null != field) {
                return field
            }
            field = MainColorCache()
            return field
        }
        private set

    /**
     * The cache is built on first read with whatever trimmableRegistry holds at that moment;
     * setting the registry afterwards does not reach an existing cache.
     */
    var memoryCache: InstrumentedMemoryCache<CacheKey, ColorInfo2>? = null
        get() {
            if (field == null) {
                val mainColorCache: CountingMemoryCache<CacheKey, ColorInfo2> = MemoryCacheFactory.createMemoryCache(
                    memoryCacheParamsSupplier, trimmableRegistry, null
                )
                field = InstrumentedCacheFactory.createInstrumentedCache(mainColorCache, LoggingCacheStatsTracker())
            }
            return field
        }
        private set

    private var statisticType = 1

    @JvmStatic
    fun clearFetchCache() {
        if (enabled) {
            fetcher!!.clearDiskCache()
        }
    }

    @JvmStatic
    fun clearMemoryCache() {
        if (enabled) {
            // The predicate accepts every key, so all entries are dropped.
            memoryCache!!.removeAll(object : Predicate<CacheKey> {
                override fun apply(input: CacheKey): Boolean {
                    return true
                }
            })
        }
    }

    @JvmStatic
    fun processUrl(url: String?): String? {
        if (!enabled) {
            return url
        }
        if (url.isNullOrEmpty()) return null
        var newUrl = url
        if (UriUtil.isNetworkUri(Uri.parse(newUrl))) {
            newUrl = if (newUrl!!.contains("?")) {
                "$newUrl&xnos=1"
            } else {
                "$newUrl?xnos=1"
            }

            MainColorLogger.logStart(newUrl)
        }
        return newUrl
    }

    private var logEnabled = false
    @JvmStatic
    fun logError(errorMsg: String) {
        if (logEnabled) {
            Log.e("ImageMainColorManager", errorMsg)
        }
    }

    @JvmStatic
    fun logCdnHeaders(response: Response, url: String) {
        // The sampling uses statisticType and ignores enabled. Either header may be null if the
        // response lacks it.
        if (MainColorUtils.shouldSample(statisticType)) {
            val ipHeader = response.header("cdn-ip")
            val lastModifiedHeader = response.header("last-modified")
            val iStatistic = ServiceFacade.get(IStatistic::class.java)
            iStatistic?.logWithMspm(
                "syscolor", "65fd02d03a7347a3e594543a",
                "Last_Modified", lastModifiedHeader, "cdn_ip", ipHeader, "url", url
            )
        }
    }

    @JvmStatic
    fun fetchMainColor(
        sourceUri: Uri, info: ImageInfo?, baseBitmap: Bitmap?,
        subscribeExecutor: Executor, iMainColorFetchCallBack: ResultCallback
    ) {
        if (enabled) {
            // Only network URIs get a cache key and go through the memory-cache producer. Other
            // URIs go straight to palette extraction with no key, so their colours are never
            // cached here.
            if (UriUtil.isNetworkUri(sourceUri)) {
                val cacheKey = getCacheKey(sourceUri)
                if (cacheKey == null) {
                    iMainColorFetchCallBack.onCancel()
                    return
                }

                // Bitmap choice: baseBitmap first, then the underlying bitmap of info when it is a
                // CloseableBitmap; otherwise the request is cancelled.
                val bitmap: Bitmap? = baseBitmap ?: if (null != info && info is CloseableBitmap) {
                    (info as CloseableBitmap?)!!.underlyingBitmap
                } else {
                    null
                }
                if (null == bitmap) {
                    iMainColorFetchCallBack.onCancel()
                    return
                }

                val imageRequest = ImageRequest2()
                imageRequest.key = sourceUri.toString()
                imageRequest.bitmap = bitmap
                imageRequest.executor = subscribeExecutor
                imageRequest.callback = iMainColorFetchCallBack
                MemoryCacheColorProducer().fetch(cacheKey, imageRequest)
            } else {
                val bitmap: Bitmap? = baseBitmap ?: if (null != info && info is CloseableBitmap) {
                    (info as CloseableBitmap?)!!.underlyingBitmap
                } else {
                    null
                }
                if (null == bitmap) {
                    iMainColorFetchCallBack.onCancel()
                    return
                }
                val imageRequest = ImageRequest2()
                imageRequest.key = sourceUri.toString()
                imageRequest.bitmap = bitmap
                imageRequest.executor = subscribeExecutor
                imageRequest.callback = iMainColorFetchCallBack
                PaletteColorProducer().produceColor(null, bitmap, imageRequest)
            }

        } else {
            iMainColorFetchCallBack.onCancel()
        }
    }

    @JvmStatic
    fun evictColor(url: String?) {
        if (enabled) {
            if (null == url) {
                return
            }
            // Removes the entry only through the fetcher; the memory cache keeps any entry for
            // this URL.
            fetcher!!.removeMainColor(url)
        }
    }

    @JvmStatic
    fun cacheMainColor(url: String, mainColor: String) {
        if (enabled) {
            val uri = Uri.parse(url)
            // Writes both caches under the same key the lookups use. It is skipped entirely when
            // no factory is set.
            val cacheKey = getCacheKey(uri)
            if (cacheKey != null) {
                putMemoryCache(cacheKey, mainColor)
                fetcher!!.putMainColor(cacheKey, mainColor)
            }
        }
    }

    fun getCacheKey(uri: Uri): CacheKey? {
        if (cacheKeyFactory == null) {
            return null
        }
        return cacheKeyFactory!!.createCacheKey(uri)
    }

    fun putMemoryCache(cacheKey: CacheKey, mainColor: String) {
        if (enabled) {
            // cache() returns its own reference to the stored value, or null. Closing both local
            // references leaves the memory cache as sole owner, and closeSafely tolerates null.
            // Once the cache releases the entry, ColorInfo2.close clears the string.
            val closeableReference = CloseableReference.of(ColorInfo2(mainColor))
            val cachedReference = memoryCache!!.cache(cacheKey, closeableReference)
            CloseableReference.closeSafely(closeableReference)
            CloseableReference.closeSafely(cachedReference)
            // This prints only while logEnabled is true.
            logError("主色信息加入内存缓存: " + cacheKey.uriString + " " + mainColor + " keyUrl " + cacheKey.toString())
        }
    }

    fun setCacheFilePath(filePath: String) {
        // Not gated by enabled. The getter creates the fetcher if needed, so this can be called
        // before any other use.
        fetcher!!.setRootPath(filePath)
    }

}
