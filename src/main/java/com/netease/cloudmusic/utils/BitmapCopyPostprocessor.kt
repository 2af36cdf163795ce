/*
 * Fresco postprocessor that fills a new bitmap, with the source's size and the fallback config,
 * through the two-bitmap process overload.
 */
package com.netease.cloudmusic.utils

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor

open class BitmapCopyPostprocessor : BasePostprocessor() {

    override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
        val destBitmapRef = bitmapFactory.createBitmapInternal(
            sourceBitmap.width, sourceBitmap.height, BasePostprocessor.FALLBACK_BITMAP_CONFIGURATION
        )
        try {
            process(destBitmapRef.get(), sourceBitmap)
            // Returning a clone before the finally closes the local reference leaves the caller
            // holding the only open reference; if process throws, the new bitmap is released.
            return destBitmapRef.clone()
        } finally {
            CloseableReference.closeSafely(destBitmapRef)
        }
    }

}
