/*
 * Receives the final bitmap of an image request and sets it as the background of the binding's
 * root view.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.iot.binding.RoundedBannerBinding
import com.netease.cloudmusic.utils.ImageLoadUtils

class SafeBitmapBackgroundCallback(
    private val context: Context,
    private val binding: RoundedBannerBinding,
    target: Any?,
) : ImageLoadUtils.ImageRequestContext(target) {
    override fun onSafeFinalBitmapSet(
        bitmap: Bitmap?,
        factory: PlatformBitmapFactory?,
        executorSupplier: ExecutorSupplier?,
    ) {
        // The base class handling runs first, before any check on the bitmap.
        super.onSafeFinalBitmapSet(bitmap, factory, executorSupplier)
        // A null or recycled bitmap leaves the current background unchanged, because a recycled
        // bitmap cannot be drawn.
        if (bitmap == null || bitmap.isRecycled) return
        // Passing the context's resources gives the drawable the display density.
        binding.root.background = BitmapDrawable(context.resources, bitmap)
    }
}
