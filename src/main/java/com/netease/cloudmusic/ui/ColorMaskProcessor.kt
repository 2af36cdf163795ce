/*
 * A Fresco postprocessor that fades decoded bitmaps by the alpha of a mask color.
 */
package com.netease.cloudmusic.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.request.BasePostprocessor

class ColorMaskProcessor(val colorMask: Int = 0x80000000.toInt()) : BasePostprocessor() {

    /**
     * The key includes colorMask, so results with different masks are cached separately.
     */
    private val cacheKey: SimpleCacheKey by lazy {
        SimpleCacheKey("ColorMaskProcessor:$colorMask")
    }

    override fun getPostprocessorCacheKey(): CacheKey = cacheKey

    override fun process(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()
        paint.color = colorMask
        // DST_IN keeps the bitmap's pixels and scales their alpha by the paint's alpha; the
        // paint's color channels are ignored.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        canvas.drawPaint(paint)
    }
}
