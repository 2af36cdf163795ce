/*
 * Last stage of the chain: it derives two main colors from the request's bitmap with AndroidX
 * Palette, one unfiltered and one through PaletteColorFilter, and reports them as a formatted
 * ImageMainColorInfo string. Extraction is kept off the main looper. CachingColorCallback stores
 * the result in the memory cache before posting it to the request's callback through its executor.
 */
package com.netease.cloudmusic.core.image.maincolor3

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.facebook.cache.common.CacheKey
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.core.image.maincolor.MainColorManager
import com.netease.cloudmusic.core.image.maincolor.PaletteColorFilter
import com.netease.cloudmusic.core.image.maincolor2.MainColorUtils
import com.netease.cloudmusic.core.image.maincolor2.ResultCallback

class PaletteColorProducer : ImageCacheNode() {
    // Palette extraction is moved off the main thread
    private fun dispatchExtraction(bitmap: Bitmap, callback: ResultCallback) {
        // When called on the main thread, the work is posted to the fetcher's executor; on any
        // other thread it runs inline.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            MainColorManager.fetcher!!.getExecutor()?.execute {
                extractMainColors(bitmap, callback)
            }
            return
        }
        extractMainColors(bitmap, callback)
    }

    private fun extractMainColors(bitmap: Bitmap, callback: ResultCallback) {
        try {
            // Palette reads a mutable copy, so only the copy is recycled afterwards and the
            // caller's bitmap is left untouched.
            val bitmapCopy = bitmap.copy(bitmap.config, true)
            if (bitmapCopy.isRecycled) {
                callback.onCancel()
                return
            }
            val light = Palette.from(bitmapCopy)
                .clearFilters()
                .maximumColorCount(16).generate()

            val dark = Palette
                .from(bitmapCopy)
                .maximumColorCount(16)
                .clearFilters()
                .addFilter(PaletteColorFilter())
                .generate()

            bitmapCopy.recycle()
            // Masking drops the alpha byte so that %06X gives six hex digits; for example,
            // 0xFF1A2B3C becomes 0x1A2B3C and formats as "1A2B3C".
            val g0 = MainColorUtils.pickMainColor(light).and(0xFFFFFF)
            val g1 = MainColorUtils.pickMainColor(dark).and(0xFFFFFF)
            val hexG0 = java.lang.String.format("%06X", g0)
            val hexG1 = java.lang.String.format("%06X", g1)

            val result = ImageMainColorInfo(0, hexG0, hexG1)
            MainColorManager.logError("getImageMainColorFromBitMap: $result")
            callback.onResult(ImageMainColorInfo.format(result))
        } catch (e: Exception) {
            callback.onCancel()
        }
    }

    override fun fetch(cacheKey: CacheKey, context: ImageRequest2) {
        // Relies on DiskCacheColorProducer calling this only when context.bitmap is set.
        produceColor(cacheKey, context.bitmap!!, context)
    }

    fun produceColor(key: CacheKey?, bitmap: Bitmap, context: ImageRequest2) {
        dispatchExtraction(
            bitmap,
            CachingColorCallback(context, key)
        )
    }

    class CachingColorCallback(
        private val context: ImageRequest2,
        private val key: CacheKey?
    ) : ResultCallback {
        override fun onResult(result: String) {
            MainColorManager.logError("主色信息 通过bitmap做取色: $result")

            context.executor?.execute {

                // The key is nullable through produceColor; without one, the color is still
                // delivered but not cached.
                key?.run {
                    MainColorManager.putMemoryCache(this, result)
                }

                context.callback?.onResult(result)
            }
        }

        override fun onCancel() {
            context.executor?.execute {
                context.callback?.onCancel()
            }
        }
    }
}
