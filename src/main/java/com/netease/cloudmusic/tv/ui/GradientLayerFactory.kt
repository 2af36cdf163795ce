/*
 * Builds backgrounds from a color: LayerDrawable stacks, drawn first to last, that darken with
 * translucent layers, and a single gradient whose alpha follows an Interpolator.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.annotation.ColorInt
import com.netease.cloudmusic.utils.ColorUtils2

object GradientLayerFactory {
    fun createColorLayer(@ColorInt color: Int):Drawable{
        // Alpha 0x80 is 128 of 255, so the color shows at about half brightness.
        return LayerDrawable(arrayOf(
                ColorDrawable(color),
                // 半透明黑色蒙层
                ColorDrawable(0x80000000.toInt())
        ))
    }

    fun createShadowedLayer(drawableBg: Drawable): Drawable {
        // Over drawableBg goes black at alpha 0x99 (153 of 255), then white at alpha 0x0D (13),
        // which lifts the darkened background slightly.
        return LayerDrawable(arrayOf(
                drawableBg,
                ColorDrawable(Color.parseColor("#99000000")),
                ColorDrawable(0x0DFFFFFF)
        ))
    }

    fun createGradientLayer(@ColorInt color: Int):Drawable{
        return LayerDrawable(arrayOf(
                /* left to right */
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Nine evenly spaced stops sit at multiples of 1/8. The color is solid up to
                    // 37.5% of the width, the 0.5f stop falls at 50%, and the 0f stops run from
                    // 62.5% on.
                    colors = listOf(color, color,  color,color, ColorUtils2.withAlpha(color,0.5f), ColorUtils2.withAlpha(color,0f), ColorUtils2.withAlpha(color,0f), ColorUtils2.withAlpha(color,0f), ColorUtils2.withAlpha(color,0f) ).toIntArray()
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                },
                /* bottom border */
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Four stops from the bottom put full color at the bottom edge and reach the
                    // first 0f stop one third of the way up.
                    colors = listOf(ColorUtils2.withAlpha(color, 1.0f), ColorUtils2.withAlpha(color, 0.0f), ColorUtils2.withAlpha(color, 0.0f), ColorUtils2.withAlpha(color,0f)).toIntArray()
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP
                },
                // 半透明黑色蒙层
                ColorDrawable(0x80000000.toInt())
        ))
    }

    fun createInterpolatedGradient(@ColorInt color: Int, orientation: GradientDrawable.Orientation, mInterpolator: Interpolator = AccelerateDecelerateInterpolator()): GradientDrawable {
        return GradientDrawable().apply {
            this.orientation = orientation
            val colors = IntArray(11)
            //第一次循环赋值纯色 init color
            repeat(11) {
                colors[it] = color
            }
            //第二次循环 根据插值器计算透明度 color -> Transparent
            repeat(11) {
                // Stop i gets the interpolated value at 1 - 0.1i, which runs from 1 at the first
                // stop to 0 at the last. With the default interpolator, stop 2 reads 0.8, which
                // maps to about 0.905.
                colors[it] = ColorUtils2.withAlpha(color, mInterpolator.getInterpolation(1.0f - it * 0.1f))
            }

            this.colors = colors
        }
    }

}
