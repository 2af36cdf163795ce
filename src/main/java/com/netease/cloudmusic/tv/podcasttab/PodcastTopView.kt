/*
 * Header view that shows a podcast cover and tints a divider from the cover's colors. loadCover
 * requests a 205dp square image. Its postprocessor reads a palette from the bitmap and posts a
 * gradient background to the divider. It then erases the bitmap's pixels toward the left and
 * bottom edges, so the cover blends into the page.
 */
package com.netease.cloudmusic.tv.podcasttab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.netease.cloudmusic.iot.binding.ImageOverlayBinding
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.utils.BitmapCopyPostprocessor
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.loadCardImage
import com.netease.cloudmusic.utils.ViewUtils

class PodcastTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Last requested URL. It starts as null, so the first call always loads.
     */
    private var coverUrl: String? = null

    fun loadCover(coverUrl: String) {
        // Skips a repeat request for the same URL, so repeated updateCover calls neither reload
        // nor reprocess the image.
        if (coverUrl == this.coverUrl) return
        this.coverUrl = coverUrl
        binding.imageView.apply {
            loadCardImage(
                coverUrl,
                ViewUtils.dp2pxInt(205),
                ViewUtils.dp2pxInt(205),
                object : BitmapCopyPostprocessor() {
                    override fun process(bitmap: Bitmap) {
                        super.process(bitmap)
                        // A recycled bitmap cannot be read or drawn on, so processing stops here.
                        if (bitmap.isRecycled) return
                        val palette = ColorPalette.getPaletteColors(bitmap)
                        // The divider change is posted to the view's message queue rather than set
                        // from the postprocessor. runCatching swallows any exception thrown while
                        // building or setting it. palette[0] forms a top-to-bottom gradient that
                        // ends in the same color at zero alpha.
                        binding.dividerView.post {
                            runCatching {
                                binding.dividerView.background = GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    intArrayOf(
                                        palette[0],
                                        ColorPalette.withAlpha(palette[0], 0f)
                                    )
                                )
                            }
                        }
                        // Fade the cover out towards its left and bottom edges
                        val wPaint = Paint()
                        // Black is opaque at x 0 and transparent at the right edge. With DST_OUT
                        // the source alpha is removed from the bitmap, so the left edge becomes
                        // fully transparent and the right edge stays intact.
                        wPaint.shader = LinearGradient(
                            0f,
                            0f,
                            bitmap.width.toFloat(),
                            0f,
                            ColorUtils2.withAlpha(Color.BLACK, 1.0f),
                            ColorUtils2.withAlpha(Color.BLACK, 0.0f),
                            Shader.TileMode.CLAMP
                        )
                        wPaint.xfermode =
                            PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

                        val hPaint = Paint()
                        // Vertical counterpart: transparent at the top and opaque at the bottom,
                        // so DST_OUT leaves the top untouched and clears the bottom edge.
                        hPaint.shader = LinearGradient(
                            0f,
                            0f,
                            0f,
                            bitmap.height.toFloat(),
                            ColorUtils2.withAlpha(Color.BLACK, 0.0f),
                            ColorUtils2.withAlpha(Color.BLACK, 1.0f),
                            Shader.TileMode.CLAMP
                        )
                        hPaint.xfermode =
                            PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                        // Drawing through a Canvas needs a mutable bitmap. The two passes
                        // multiply: a pixel halfway across keeps 0.5 of its alpha after the first
                        // pass, and if it is also halfway down it ends with 0.5 × 0.5 = 0.25.
                        val canvas = Canvas(bitmap)
                        canvas.drawRect(
                            0f,
                            0f,
                            bitmap.width.toFloat(),
                            bitmap.height.toFloat(),
                            wPaint
                        )
                        canvas.drawRect(
                            0f,
                            0f,
                            bitmap.width.toFloat(),
                            bitmap.height.toFloat(),
                            hPaint
                        )
                    }
                })
        }
    }
}
