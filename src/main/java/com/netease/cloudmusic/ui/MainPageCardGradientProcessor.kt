/*
 * A Fresco postprocessor that repaints a bitmap in place. It first lays a translucent black layer
 * over the whole image, then a vertical gradient of the image's dominant color whose direction and
 * reach depend on orientation. The orientation-specific cache key lets the pipeline keep a
 * separate processed copy for each orientation. An orientation outside the three constants leaves
 * only the dark layer.
 */
package com.netease.cloudmusic.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.annotation.IntDef
import androidx.core.graphics.ColorUtils

import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.request.BasePostprocessor
import com.netease.cloudmusic.tv.ui.ColorPalette

class MainPageCardGradientProcessor constructor(val orientation: Int) : BasePostprocessor() {
    companion object {
        // 顶 --> 底
        const val TOP_TO_BOTTOM = 1

        // 底 --> 顶
        const val BOTTOM_TO_TOP = 2

        // 播客
        const val PODCAST = 3
    }

    /**
     * A lint-time check that callers pass one of the three constants. With SOURCE retention it is
     * dropped from the compiled code.
     */
    @IntDef(TOP_TO_BOTTOM, BOTTOM_TO_TOP, PODCAST)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ORIENTATION

    /**
     * Created on first use. Every call returns this same key, which includes the orientation.
     */
    private val cacheKey: SimpleCacheKey by lazy {
        SimpleCacheKey("IoTMainPageCardGradient_$orientation")
    }


    /**
     * Equal keys mark results as reusable, so two processors with the same orientation share
     * cached output.
     */
    override fun getPostprocessorCacheKey(): CacheKey {
        return cacheKey
    }

    override fun process(bitmap: Bitmap?) {
        super.process(bitmap)
        bitmap?.let {
            // Drawing goes straight into the given bitmap, so the bitmap must be mutable for
            // Canvas to accept it.
            val canvas = Canvas(it)

            val alphaBorderPaint = Paint()
            alphaBorderPaint.color = 0x26000000
            // 在 (0,0) 到 (w,h) 的区域上叠加一层半透明黑色浮层
            canvas.drawRect(0F, 0F, it.width.toFloat(), it.height.toFloat(), alphaBorderPaint)

            // Receives the bitmap after the dark layer has already been drawn into it.
            val mainColor: Int = ColorPalette.getDominantColor(it)
            val linearGradient: LinearGradient? = when (orientation) {
                // Opaque from the top down to 24% of the height, since CLAMP holds the start
                // color, then fading to transparent at the bottom. For a 100 px bitmap it is solid
                // to y=24 and clear at y=100.
                TOP_TO_BOTTOM -> {
                    LinearGradient(
                        it.width.toFloat() / 2,
                        0.24F * it.height,
                        it.width.toFloat() / 2,
                        it.height.toFloat(),
                        ColorUtils.setAlphaComponent(mainColor, 255),
                        ColorUtils.setAlphaComponent(mainColor, 0),
                        Shader.TileMode.CLAMP
                    )
                }
                // Transparent at the top and solid from half the height downward, because CLAMP
                // extends the end color below y = height / 2.
                BOTTOM_TO_TOP -> {
                    LinearGradient(
                        it.width.toFloat() / 2,
                        0F,
                        it.width.toFloat() / 2,
                        it.height * 0.5F,
                        ColorUtils.setAlphaComponent(mainColor, 0),
                        ColorUtils.setAlphaComponent(mainColor, 255),
                        Shader.TileMode.CLAMP
                    )
                }
                // Same direction as BOTTOM_TO_TOP, but full color is reached only at 76% of the
                // height, so a larger upper part of the image stays visible.
                PODCAST -> {
                    LinearGradient(
                        it.width.toFloat() / 2,
                        0F,
                        it.width.toFloat() / 2,
                        it.height * 0.76F,
                        ColorUtils.setAlphaComponent(mainColor, 0),
                        ColorUtils.setAlphaComponent(mainColor, 255),
                        Shader.TileMode.CLAMP
                    )
                }
                else -> {
                    null
                }
            }

            if (null == linearGradient) {
                return
            }
            val paint2 = Paint()
            paint2.shader = linearGradient
            // 再用提取的主色按渐变覆盖 (0,0) 到 (w,h) 的区域
            canvas.drawRect(0F, 0F, it.width.toFloat(), it.height.toFloat(), paint2)
        }
    }
}
