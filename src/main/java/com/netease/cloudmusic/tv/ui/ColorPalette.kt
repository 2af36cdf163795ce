/*
 * Derives display colors from bitmaps, hex strings and seed colors, using the androidx Palette
 * library to extract colors and HSV or HSL conversions to adjust them. getPaletteColors chains
 * getDominantColor into makeVariantColors, while the other functions are independent one-shot
 * conversions that share no state. Results that go through Color.HSVToColor or
 * ColorUtils.HSLToColor drop the input alpha and come back opaque.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.WorkerThread
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target

object ColorPalette {
    // 过滤接近白色和黑色的颜色
    private val neutralColorFilter =
        object : Palette.Filter
    {
        // 判断颜色是否接近白色/灰色
        private fun isNearWhite(hsl: FloatArray): Boolean {
            val s = hsl[1]  // 饱和度
            val l = hsl[2]  // 亮度
            return s < 0.30 && l > 0.85 // 饱和度小于30%，亮度大于85%看作为白色
        }


        // 判断颜色是否接近黑色
        private fun isNearBlack(hsl: FloatArray): Boolean {
            val l = hsl[2]  // 亮度
            return l < 0.1 // 亮度小于10%看作为黑色
        }

        // Palette回调，过滤白色跟黑色
        override fun isAllowed(color: Int, hsl: FloatArray): Boolean {
            return !this.isNearWhite(hsl) && !this.isNearBlack(hsl)
        }
    }

    // 根据色值生成配色
    @JvmStatic
    private fun makeVariantColors(
        @ColorInt color: Int,
        clampSaturation: Boolean = true,
        adjustValue: Boolean = true
    ): IntArray {
        // Works in HSV: both outputs keep the input hue, have saturation capped at 0.25 when
        // clampSaturation is set, and get a fixed value when adjustValue is set, the second 0.05
        // brighter than the first; a saturated red with V 0.9 becomes two reds with S 0.25 at V
        // 0.55 and 0.6, and a near-black with V 0.1 gets V 0.35 and 0.4.
        val tmp = FloatArray(3)
        android.graphics.Color.colorToHSV(color, tmp)
        // Separate copies let the two variants differ in value, while tmp keeps the original V for
        // the darkness test below.
        val res = tmp.copyOf(3)
        val res2 = tmp.copyOf(3)
        if (clampSaturation) {
            res[1] = if (res[1] < 0.25f) res[1] else 0.25f
            res2[1] = if (res2[1] < 0.25f) res2[1] else 0.25f
        }

        if (adjustValue) {
            // 主色很暗时使用较低的明度
            if (tmp[2] < 0.2f) {
                res[2] = 0.35f
                res2[2] = 0.4f
            } else {
                res[2] = 0.55f
                res2[2] = 0.6f
            }
        }

        return intArrayOf(
            android.graphics.Color.HSVToColor(res),
            android.graphics.Color.HSVToColor(res2)
        )
    }


    /**
     * Returns the two makeVariantColors entries for the bitmap's dominant color; if extraction
     * gives white (a recycled bitmap, no swatch or an error), the result is two greys at V 0.55
     * and 0.6, because white has saturation 0.
     */
    @JvmStatic
    @WorkerThread
    fun getPaletteColors(bitmap: Bitmap): IntArray {
        val mainColor = getDominantColor(bitmap)
        val colors = makeVariantColors(mainColor, clampSaturation = true, adjustValue = true)
        return colors
    }

    /**
     * 设置颜色透明度
     */
    fun withAlpha(color: Int, alpha: Float): Int {
        // alpha multiplies the existing alpha instead of replacing it: an opaque color with 0.5
        // gets 127, because toInt truncates 127.5.
        val a = (Color.alpha(color) * alpha).toInt()
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }

    /**
     * 根据亮度系数调整颜色的明度，factor<1 变暗，>1 变亮。
     */
    fun withBrightness(color: Int, factor: Float): Int {
        // Scales the HSV value, so factor 0.5 on V 0.8 gives V 0.4; HSVToColor pins values above
        // 1, so large factors stop at full value.
        val hsl = FloatArray(3)
        android.graphics.Color.colorToHSV(color, hsl)
        hsl[2] *= factor // 直接调整明度
        return android.graphics.Color.HSVToColor(hsl)
    }



    /**
     * 将十六进制颜色字符串解析为 ARGB 颜色值，失败时返回兜底颜色
     */
    fun parseColorOr(colorStr: String?, defaultColor: Int): Int {
        // Accepts hex with or without a leading '#', so "FF8800" is parsed as "#FF8800"; null,
        // empty, or any string that Color.parseColor rejects with IllegalArgumentException returns
        // defaultColor.
        if (colorStr.isNullOrEmpty()) return defaultColor
        return try {
            when {
                colorStr.startsWith("#") -> Color.parseColor(colorStr)
                else -> Color.parseColor("#$colorStr")
            }
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    fun getDominantColor(bitmap: Bitmap, target: Target? = null): Int {
        // A recycled bitmap can't be read, so white is returned before Palette touches it; white
        // is also the result when no swatch matches or generation throws.
        if (bitmap.isRecycled) return Color.WHITE
        // 缩小采样区域
        return try {
            // The target area is width times a third of the height, i.e. a third of the pixel
            // count, so a 300x300 bitmap is scaled toward 30000 pixels before quantising; with
            // filters cleared, near-white and near-black pixels count too.
            val sampledBitmap = bitmap
                .let { it.width to (it.height / 3) }
                .let { (width, height) ->
                    Palette.from(bitmap)
                        .clearFilters() // 清除内置过滤器
                        .resizeBitmapArea(width * height) // 缩小样本
                }.generate()
            // A null target takes the swatch with the most pixels; otherwise the swatch matched to
            // that target is used, which may be absent.
            val swatch = if (target == null) sampledBitmap.dominantSwatch else sampledBitmap.getSwatchForTarget(target)
            swatch?.let { it.rgb } ?: Color.WHITE
        } catch (e: Throwable) {
            Color.WHITE
        }
    }

    /**
     * 生成背景渐变色（主色、次色），主色更暗、次色更亮。
     */
    fun createBackgroundColors(seedColor: Int): IntArray {
        // Zero (fully transparent) counts as no color and yields two transparent entries.
        if (seedColor == 0) return IntArray(2) { Color.TRANSPARENT }
        val hslLight = FloatArray(3).also { ColorUtils.colorToHSL(seedColor, it) }
        val hslDark = FloatArray(3).also { ColorUtils.colorToHSL(seedColor, it) }
        // Works in percent: the seed's lightness picks a band that sets both output lightnesses
        // and one reduced saturation, with the first entry 4 to 6 points darker than the second; a
        // seed at L 50%, S 60% gives L 37% and 43%, both at S 48%, while seeds from 90% up are
        // fixed at 66% and 72%.
        val bright = hslLight[2] * 100f
        val sat = hslLight[1] * 100f

        var lightL: Float
        var darkL: Float
        var darkS = sat
        when {
            bright < 8 -> {
                lightL = bright + 10f; darkL = bright + 14f; darkS = sat * 0.2f
            }
            bright < 20 -> {
                lightL = bright + 6f
                darkL = bright + 11f
                darkS = sat * 0.65f
            }
            bright < 30 -> {
                lightL = bright - 10f
                darkL = bright - 5f
                darkS = sat * 0.8f
            }
            bright < 60 -> {
                lightL = bright - 13f
                darkL = bright - 7f
                darkS = sat * 0.8f
            }

            bright < 75 -> {
                lightL = bright - 16f
                darkL = bright - 10f
                darkS = sat * 0.7f
            }

            bright < 90 -> {
                lightL = 60f; darkL = 66f; darkS = sat * 0.5f
            }

            else -> {
                lightL = 66f; darkL = 72f; darkS = sat * 0.5f
            }
        }

        // Both entries take darkS, so hue is the only value carried over unchanged from the seed.
        hslLight[1] = darkS / 100f
        hslLight[2] = lightL / 100f
        hslDark[1] = darkS / 100f
        hslDark[2] = darkL / 100f

        return intArrayOf(
            ColorUtils.HSLToColor(hslLight),
            ColorUtils.HSLToColor(hslDark)
        )
    }

    /**
     * 将亮度上限钳制为 0.15
     */
    fun clampDarkColor(color: Int): Int {
        // Zero returns as is; otherwise lightness is capped at 0.15 with hue and saturation kept,
        // so L 0.6 becomes 0.15 while L 0.1 stays.
        if (color == 0) return color // transparent
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        if (hsl[2] >= 0.15f) {
            hsl[2] = 0.15f
        }
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * 统一的颜色变暗策略：
     * - 非常深的颜色：保持不变
     * - 浅/中等颜色：轻微 -0.05 亮度
     * - 很亮的颜色：压到 0.7 且降低饱和度
     */
    fun darkenColor(color: Int): Int {
        // Zero passes through untouched; L 0.1 stays, L 0.5 becomes 0.45, L exactly 0.7 takes the
        // slight branch to 0.65, and L 0.9 becomes 0.7 with saturation times 0.6, e.g. 0.5 to 0.3.
        if (color == 0) return color
        val hsl = FloatArray(3); ColorUtils.colorToHSL(color, hsl)
        when {
            hsl[2] < 0.15f -> { } // 保持不变
            hsl[2] <= 0.7f -> hsl[2] -= 0.05f // 轻微变暗
            else -> { // 很亮的颜色压暗并降饱和
                hsl[2] = 0.7f
                hsl[1] *= 0.6f
            }
        }
        return ColorUtils.HSLToColor(hsl)
    }

}
