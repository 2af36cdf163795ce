/*
 * Builds blurred backgrounds and blurred cover drawables for views. blur snapshots a view into a
 * bitmap of the view's size and runs BlurredHollowOutCoverDrawable.blur through
 * ThreadUtils.execute. It then posts the result back as the view's background and invokes the
 * optional callback. makeCover waits for a measured ImageView and fits the given bitmap to that
 * size with centerCrop. It blurs a mutable copy, wraps the sharp and blurred bitmaps in a
 * BlurredHollowOutCoverDrawable, and assigns it on the view's queue only if the view implements
 * ICoverDrawableView. centerCrop chains scaleBitmapToContainScreen and then cropCenter.
 */
package com.netease.cloudmusic.ui.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.view.View
import com.netease.cloudmusic.common.ThreadUtils

object BlurredHollowOutCoverHelper {
    @JvmStatic
    fun blur(blurView: View, callback: (() -> Unit)? = null) {
        blurView.post {
            var fromBitmap = Bitmap.createBitmap(blurView.width, blurView.height, Bitmap.Config.ARGB_8888)
            blurView.draw(Canvas(fromBitmap!!))
            ThreadUtils.execute {
                val bitmap = BlurredHollowOutCoverDrawable.blur(fromBitmap, 50)
                // The background is assigned through post so that the view is changed on its UI
                // thread rather than inside the ThreadUtils task.
                blurView.post {
                    blurView.background = BitmapDrawable(blurView.resources, bitmap)
                    callback?.invoke()
                }
            }
        }
    }

    private fun cropCenter(bmp: Bitmap, width: Int, height: Int): Bitmap {
        var bmpHeight = bmp.height
        var bmpWidth = bmp.width
        val result: Bitmap
        // After scaling, one side already equals the target, so only the overflowing axis is
        // offset. For example, a 1200x800 bitmap cropped to 800x800 starts at x = (1200 - 800) / 2
        // = 200.
        if (bmpWidth > width) {
            result = Bitmap.createBitmap(bmp, (bmpWidth - width) / 2, 0, width, height)
        } else {
            result = Bitmap.createBitmap(bmp, 0, (bmpHeight - height) / 2, width, height)
        }
        return result
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun makeCover(blurView: ImageView, bm: Bitmap) {
        blurView.post {
            val width = blurView.measuredWidth
            val height = blurView.measuredHeight
            // Nothing is built while the view is still unmeasured, because the crop and the
            // drawable bounds both need real sizes.
            if (width > 0 && height > 0) {
                ThreadUtils.execute {
                    val bm = centerCrop(bm, width, height)
                    if (bm != null) {
                        val originBitmap = bm.copy(Bitmap.Config.ARGB_8888, true)
                        val toBlurred = BlurredHollowOutCoverDrawable.blur(originBitmap, 50)
                        // The drawable receives the sharp crop and its blurred copy, with bounds
                        // matching the measured view.
                        val drawable = BlurredHollowOutCoverDrawable(bm, toBlurred)
                        drawable.setBounds(0, 0, width, height)
                        blurView.post {
                            if (blurView is ICoverDrawableView) {
                                blurView.coverDrawable = drawable
                            }
                        }
                    }
                }
            }
        }
    }

    private fun scaleBitmapToContainScreen(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        var destWidth = width
        var destHeight = height
        val necessaryRatio = destHeight.toDouble() / destWidth // 期望比例
        val bitmapRatio = bitmap.height.toDouble() / bitmap.width  // bitmap 本来比例
        // Scales so that the bitmap covers the target on both axes. For example, with a target of
        // 800x800 (ratio 1.0) and a bitmap of 1000x500 (ratio 0.5), the width becomes 800 / 0.5 =
        // 1600, giving 1600x800.
        if (bitmapRatio < necessaryRatio) {
            // 与高度对齐
            // bitmap 比例 = H / newW
            // => newW = H / bitmap 比例
            destWidth = (destHeight / bitmapRatio).toInt()
        } else {
            // 与宽度对齐
            // bitmap 比例 = newH / W
            // => newH = bitmap 比例 * W
            destHeight = (destWidth * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true)
    }

    fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        return cropCenter(scaleBitmapToContainScreen(bitmap, width, height), width, height)
    }
}
