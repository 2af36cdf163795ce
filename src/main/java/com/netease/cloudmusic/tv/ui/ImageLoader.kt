/*
 * Loads images into Fresco SimpleDraweeViews through the IImage service, first asking
 * ImageUrlUtils for a URL sized to width and height, and sets corner rounding on the view's
 * hierarchy. Extension functions hold the logic. The ImageLoader object only forwards to them with
 * the view as the first argument, and @JvmStatic and @JvmOverloads let Java call it with default
 * arguments.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.Bitmap
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.utils.ImageUrlUtils

fun SimpleDraweeView.loadImage(
    url: String,
    width: Int, height: Int,
    scaleType: Int = 0
) {
    val iImage = ServiceFacade.get(IImage::class.java)
    // The URL is built from width, height and scaleType with a fixed 0 as the fourth argument. The
    // view itself is handed to IImage.
    val imageUrl = ImageUrlUtils.getImageUrlWithHq(url, width, height, 0, scaleType)
    iImage.loadImage(this, imageUrl)
}

fun limitDownScale(mScaleRatio :Float):Float{
    // Caps the ratio at the service's imageDownScaleRatio, so asking for 0.8 with 0.5 allowed
    // returns 0.5.
    return Math.min(mScaleRatio, ServiceFacade.get(IImage::class.java).imageDownScaleRatio)
}

fun SimpleDraweeView.setCorners(topRadius: Float) =
    setCorners(topRadius, topRadius, topRadius, topRadius)

fun SimpleDraweeView.setCorners(
    radius1: Float,
    radius2: Float,
    radius3: Float,
    radius4: Float
) {
    // The radii run top-left, top-right, bottom-right, bottom-left. A new RoundingParams replaces
    // the hierarchy's whole rounding setting, so any rounding option set earlier on this view is
    // dropped.
    val roundingParams = RoundingParams()
    roundingParams.setCornersRadii(radius1, radius2, radius3, radius4)
    val hierarchy: GenericDraweeHierarchy = this.hierarchy
    hierarchy.roundingParams = roundingParams
}

/** The same load with the callback given last, as the card renderers call it. */
fun SimpleDraweeView.loadImage(url: String, width: Int, height: Int, function: (ImageMainColorInfo, Bitmap) -> Unit) =
    loadImageWithColorInfo(url, width, height, 0, function)

fun SimpleDraweeView.loadImageWithColorInfo(
    url: String,
    width: Int, height: Int,
    mode: Int = 0,
    function: ((ImageMainColorInfo, Bitmap) -> Unit)? = null
) {
    val iImage = ServiceFacade.get(IImage::class.java)
    val imageUrl = ImageUrlUtils.getImageUrlWithHq(url, width, height, 0, mode)
    iImage.loadImage(this, imageUrl, object : IImage.BitmapLoadCallback(this.context) {
        override fun onBitmapSet(bitmap: Bitmap?, platformBitmapFactory: PlatformBitmapFactory?, executorSupplier: ExecutorSupplier?, imageMainColorInfo: ImageMainColorInfo) {
            // super runs first, so the base callback still does its work. The caller's function
            // receives the bitmap only when it is non-null and not recycled.
            super.onBitmapSet(bitmap, platformBitmapFactory, executorSupplier, imageMainColorInfo)
            bitmap?.takeIf { !bitmap.isRecycled }?.run {
                function?.invoke(imageMainColorInfo, bitmap)
            }
        }
    })
}

/** The same loaders for callers that name the holder and pass the view first. */
object ImageLoader {
    @JvmStatic
    fun limitDownScale(ratio: Float): Float = com.netease.cloudmusic.tv.ui.limitDownScale(ratio)

    @JvmStatic
    @JvmOverloads
    fun loadImage(view: SimpleDraweeView, url: String, width: Int, height: Int, scaleType: Int = 0) =
        view.loadImage(url, width, height, scaleType)

    /** Loads the url as it is; a null or empty url clears the image. */
    @JvmStatic
    fun load(view: SimpleDraweeView, url: String?) = ServiceFacade.get(IImage::class.java).loadImage(view, url)

    @JvmStatic
    fun setCorners(view: SimpleDraweeView, radius: Float) = view.setCorners(radius)

    @JvmStatic
    fun setCorners(view: SimpleDraweeView, radius1: Float, radius2: Float, radius3: Float, radius4: Float) =
        view.setCorners(radius1, radius2, radius3, radius4)

    @JvmStatic
    @JvmOverloads
    fun loadImageWithColorInfo(
        view: SimpleDraweeView, url: String, width: Int, height: Int, mode: Int = 0,
        function: ((ImageMainColorInfo, Bitmap) -> Unit)? = null
    ) = view.loadImageWithColorInfo(url, width, height, mode, function)
}
