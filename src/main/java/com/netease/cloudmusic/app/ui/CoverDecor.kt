/*
 * Builds backgrounds and overlays for cover art. It can make a quarter-screen cropped cover with a
 * dark scrim and fade, blurred copies darkened by different amounts, and small tinted or
 * top-rounded drawables. The bitmap helpers draw onto a newly made bitmap and return it, so the
 * caller's source is not painted over. The blur helpers are marked for worker threads.
 */
package com.netease.cloudmusic.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.WorkerThread
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ViewUtils

class CoverDecor {

    companion object CoverDecorHelper {

        /**
         * Fills the target width and crops the height around the centre. On a 1920x1080 screen the
         * target is 480x270; a 1000x1000 source scales by 0.48 to 480 high with an offset of 105,
         * so rows 105 to 375 of the scaled image are kept. A source wider than the screen ratio
         * gives a negative offset and leaves empty bands above and below.
         */
        private fun scaleToScreen(bitmap: Bitmap): Bitmap {
            val scaleW = DisplayUtils.getScreenWidth() / 4
            val scaleH = DisplayUtils.getScreenHeight() / 4
            val scaled = Bitmap.createBitmap(scaleW, scaleH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(scaled)
            val multiple = scaleW.toFloat() / bitmap.width.toFloat()
            val imageH = (bitmap.height * multiple).toInt()
            val offset = (imageH - scaleH) / 2
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                Rect(0, -offset, scaleW, imageH - offset),
                p
            )
            return scaled
        }

        fun applyCoverScrim(src: Bitmap): Bitmap {
            val scaled = scaleToScreen(src)

            val canvas = Canvas(scaled)
            // A black layer at alpha 51, about 20 percent, first dims the whole cover.
            ColorDrawable(
                ColorUtils.setAlphaComponent(
                    Color.BLACK,
                    (255 * 0.2f).toInt()
                )
            ).apply {
                setBounds(0, 0, scaled.width, scaled.height)
            }.draw(canvas)

            // With three evenly spaced stops, the upper half fades from alpha 102 to opaque and
            // the lower half is solid.
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    ColorUtils.setAlphaComponent(
                        0x081212,
                        (255 * 0.4f).toInt()
                    ),
                    ColorUtils.setAlphaComponent(0x081212, 255),
                    ColorUtils.setAlphaComponent(0x081212, 255),
                )
            ).apply {
                setBounds(0, (0), (scaled.width), (scaled.height))
            }.draw(canvas)
            return scaled
        }

        /**
         * The given color keeps only its RGB; its alpha is replaced by 51, and it is stacked over
         * a white layer at alpha 25.
         */
        fun createTintedLayer(i: Int): Drawable? =
            LayerDrawable(
                arrayOf(
                    ColorDrawable(ColorUtils.setAlphaComponent(0xffffff, (255 * 0.1f).toInt())),
                    ColorDrawable(ColorUtils.setAlphaComponent(i, (255 * 0.2f).toInt())),
                )
            )

        /**
         * i is a corner radius in dp applied only to the top-left and top-right corners. The fill
         * fades from black at alpha 38 at the top to fully clear at the bottom.
         */
        fun createRoundedGradient(i: Int): Drawable =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    ColorUtils.setAlphaComponent(Color.TRANSPARENT, (255 * 0.15f).toInt()),
                    ColorUtils.setAlphaComponent(Color.TRANSPARENT, 0),
                )
            ).apply {
                cornerRadii = floatArrayOf(
                    ViewUtils.dp2pxFloatInt(i), ViewUtils.dp2pxFloatInt(i),
                    ViewUtils.dp2pxFloatInt(i), ViewUtils.dp2pxFloatInt(i),
                    0f, 0f, 0f, 0f
                )
            }

        @WorkerThread
        fun createDarkBlur(src: Bitmap): Bitmap? {
            if (src.isRecycled)
                return null
            // Working on a mutable ARGB copy leaves src untouched, and a recycled source yields
            // null.
            val blurred = src.copy(Bitmap.Config.ARGB_8888, true)
            ImageLoadUtils.blurBitmap(blurred, 100)
            val canvas = Canvas(blurred)
            // Color.TRANSPARENT with its alpha set becomes black, here at 127, and a white layer
            // at 26 then lifts it slightly; createLightBlur uses black at 77 instead.
            ColorDrawable(ColorUtils.setAlphaComponent(Color.TRANSPARENT, (255 * 0.5f).toInt())).apply {
                setBounds(0, 0, blurred.width, blurred.height)
            }.draw(canvas)
            ColorDrawable(ColorUtils.setAlphaComponent(Color.WHITE, 26)).apply {
                setBounds(0, 0, blurred.width, blurred.height)
            }.draw(canvas)
            return blurred
        }

        @WorkerThread
        fun createLightBlur(src: Bitmap): Bitmap? {
            if (src.isRecycled)
                return null
            val blurred = src.copy(Bitmap.Config.ARGB_8888, true)
            ImageLoadUtils.blurBitmap(blurred, 100)
            val canvas = Canvas(blurred)
            ColorDrawable(ColorUtils.setAlphaComponent(Color.TRANSPARENT, 77)).apply {
                setBounds(0, 0, blurred.width, blurred.height)
            }.draw(canvas)
            ColorDrawable(ColorUtils.setAlphaComponent(Color.WHITE, 26)).apply {
                setBounds(0, 0, blurred.width, blurred.height)
            }.draw(canvas)
            return blurred
        }
    }
}
