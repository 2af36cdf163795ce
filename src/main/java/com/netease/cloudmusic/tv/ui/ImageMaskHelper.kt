/*
 * Loads an image into a SimpleDraweeView through the IImage service and, once the bitmap arrives,
 * paints mask views with drawables built from a color tied to that image. loadMaskedImage takes
 * the color from the ImageMainColorInfo handed to the callback, halves its HSV value via
 * ColorPalette, and gives a middle view a bottom-to-top fade and a bottom view a solid block
 * rounded at its lower corners. loadPaletteImage instead runs Palette over the bitmap in a task
 * submitted through ThreadUtils, builds a rounded translucent fill, and posts it back. It uses a
 * view tag holding the URL to skip repeat callbacks and to drop results for a view that has since
 * been rebound.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.focus.constants.ViewIds
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 图片遮罩加载helper
 * 主要功能：
 * 1. 加载图片到SimpleDraweeView
 * 2. 创建底部渐变遮罩
 * 3. 支持圆角
 */
object ImageMaskHelper {

    /**
     * 创建底部渐变背景（用于卡片底部）
     * @param color 目标颜色
     */
    private fun createBottomFadeGradient(color: Int): GradientDrawable {
        // Fades from the full color at the bottom edge to the same RGB at zero alpha at the top,
        // so whatever lies above the mask shows through.
        return GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(
                color,
                ColorUtils.setAlphaComponent(color, 0)
            )
        )
    }

    /**
     * 创建横向渐变背景
     * @param color 目标颜色
     * @param alpha 渐变透明度（0-255），控制渐变区域的最终不透明度
     */
    private fun createHorizontalGradient(
        color: Int,
        alpha: Int
    ): GradientDrawable {
        // All three stops share one color and alpha, so the drawable paints an even translucent
        // fill; alpha 128 gives about half opacity.
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                ColorUtils.setAlphaComponent(color, alpha),
                ColorUtils.setAlphaComponent(color, alpha),
                ColorUtils.setAlphaComponent(color, alpha)
            )
        )
    }

    /**
     * 加载图片并设置遮罩效果（包括可选的实色背景板）
     *
     * @param url 图片URL
     * @param image SimpleDraweeView控件
     * @param maskBottom 底部遮罩View
     * @param maskMiddle 中间遮罩View
     * @param lowMask 实色背景板View
     * @param maskCornerRadiusDp 所有遮罩的圆角半径（dp）
     * @param lowMaskEnable 是否显示实色背景板
     */
    fun loadMaskedImage(
        url: String,
        image: SimpleDraweeView,
        maskBottom: View,
        maskMiddle: View,
        lowMask: View,
        maskCornerRadiusDp: Float,
        lowMaskEnable: Boolean
    ) {
        // 使用 IImage 接口加载图片
        val iImage = ServiceFacade.get(IImage::class.java)
        iImage.loadImage(
            image,
            url,
            object : IImage.BitmapLoadCallback(image.context) {
                override fun onBitmapSet(
                    bitmap: Bitmap?,
                    bitmapFactory: PlatformBitmapFactory?,
                    immediateExecutorSupplier: ExecutorSupplier?,
                    leakFreeInfo: ImageMainColorInfo?
                ) {
                    super.onBitmapSet(bitmap, bitmapFactory, immediateExecutorSupplier, leakFreeInfo)
                    // 显示实色背景板
                    if (lowMaskEnable) {
                        // With the panel enabled, the callback only shows lowMask and returns, so
                        // maskMiddle and maskBottom keep their current backgrounds; the panel
                        // drawable is made once and reused on later loads into the same view.
                        lowMask.visibility = View.VISIBLE
                        if (lowMask.background == null) {
                            lowMask.background =
                                DrawableFactory2.createPanelBackground(maskCornerRadiusDp)
                        }
                        return
                    }

                    // A null or recycled bitmap, or missing color info, stops the callback here
                    // and leaves the masks unchanged.
                    if (bitmap == null || bitmap.isRecycled) return

                    // 提取颜色：优先 bottomColor，缺失时回退 mainColor
                    val colorHex = leakFreeInfo?.let {
                        it.bottomColor ?: it.mainColor
                    } ?: return

                    // 解析颜色并做亮度处理
                    val parsed = ColorPalette.parseColorOr(colorHex, Color.TRANSPARENT)
                    // A hex that fails to parse falls back to transparent, which comes out of the
                    // HSV step as opaque black, since its value stays 0 and HSVToColor sets full
                    // alpha; a parsed color with V 0.8 is drawn at V 0.4.
                    val normalized = ColorPalette.withBrightness(parsed, 0.5f)

                    // ---- 统一度量 ----
                    val bottom = ViewUtils.dp2pxFloat(maskCornerRadiusDp)

                    // GradientDrawable reads x,y radius pairs in top-left, top-right,
                    // bottom-right, bottom-left order, so only the lower corners are rounded.
                    val radiiBot = floatArrayOf(0f, 0f, 0f, 0f, bottom, bottom, bottom, bottom)

                    // 底部渐变（不透明 → 透明）
                    val gradient = createBottomFadeGradient(normalized)
                    // 底部实色补齐
                    val solid = GradientDrawable().apply {
                        setColor(normalized) // 实色补齐
                        cornerRadii = radiiBot
                    }

                    // Both masks use the same normalized color, so the fade's opaque end matches
                    // the solid block.
                    maskMiddle.background = gradient
                    maskBottom.background = solid
                }
            })
    }

    /**
     * 加载图片并根据提取的主色构造横向渐变背景
     * @param url 图片 URL
     * @param image 目标 SimpleDraweeView
     * @param mask 目标背景 View（用于设置渐变 Drawable）
     * @param alpha 渐变透明度（0-255）
     * @param cornerRadiusDp 圆角半径（dp）
     */
    fun loadPaletteImage(
            url: String,
            image: SimpleDraweeView,
            mask: ImageView,
            alpha: Int,
            cornerRadiusDp: Float
    ) {
        // 使用 IImage 接口加载图片
        val iImage = ServiceFacade.get(IImage::class.java)

        iImage.loadImage(image, url, object : IImage.SafeImageListener(image.context) {
            // A failure only defers to the superclass, and the mask keeps whatever background it
            // already had.
            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
            }

            override fun onSafeFinalBitmapSet(
                bitmap: Bitmap?,
                bitmapFactory: PlatformBitmapFactory?,
                immediateExecutorSupplier: ExecutorSupplier?
            ) {
                // 避免重复加载相同图片
                val tag = image.getTag(ViewIds.imageUrlTag) as String?
                if (!TextUtils.isEmpty(tag) && tag == url) {
                    return
                }
                // The tag is written before the background task starts, so a second callback for
                // the same URL returns early above, and the check posted back later compares
                // against this value.
                image.setTag(ViewIds.imageUrlTag, url)
                bitmap?.let {
                    ThreadUtils.submitRunnable {
                        // The bitmap can be recycled by the time the queued task runs, so it is
                        // checked again inside the task.
                        if (it.isRecycled) return@submitRunnable
                        val palette = Palette
                            .from(it)
                            .clearFilters()
                            .generate()
                        // Muted swatch color, or opaque 0xFF444444 grey when Palette finds none;
                        // because filters were cleared, near-white and near-black pixels take part
                        // too.
                        val dominantColor = palette.getMutedColor(0xFF444444.toInt())


                        // 统一转px
                        val r = ViewUtils.dp2pxFloat(cornerRadiusDp)
                        // The same radius on all four corners, given as x,y pairs.
                        val radii = floatArrayOf(
                            r, r, // 左上
                            r, r, // 右上
                            r, r, // 右下
                            r, r  // 左下
                        )

                        val gradient =
                            createHorizontalGradient(dominantColor, alpha)
                        gradient.cornerRadii = radii
                        // UI 设置回主线程
                        ThreadUtils.post {
                            // Skip the result if the view has since been bound to another URL.
                            if (image.getTag(ViewIds.imageUrlTag) == url) {
                                mask.setBackground(gradient)
                            }
                        }
                    }
                }

            }
        })
    }
}
