package com.netease.cloudmusic.utils

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.DraweeView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.request.ImageRequestBuilder
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener
import java.io.File

/**
 * Clips a bitmap from center to fit the target width and height
 *
 * @receiver the input bitmap
 * @param targetWidth width of the target bound
 * @param targetHeight height of the target bound
 * @return the bitmap clipped
 */
fun Bitmap.clipCenter(targetWidth: Float, targetHeight: Float): Bitmap {
    // Non-positive targets would make the ratio meaningless or divide by zero, so the bitmap is
    // returned unchanged.
    if (targetWidth <= 0 || targetHeight <= 0) {
        return this
    }
    val width = this.width
    val height = this.height
    val ratio = width * 1f / height
    val targetRatio = targetWidth / targetHeight
    val newWidth: Int
    val newHeight: Int
    // If the source is wider than the target ratio, keep the full height and crop the width;
    // otherwise keep the full width and crop the height. For example, 1920x1080 into a 1:1 target
    // gives 1080x1080 starting at x=420.
    if (ratio > targetRatio) {
        newHeight = height
        newWidth = (height * targetWidth / targetHeight).toInt()
    } else {
        newWidth = width
        newHeight = (width * targetHeight / targetWidth).toInt()
    }

    val startX = (width - newWidth) / 2
    val startY = (height - newHeight) / 2
    return Bitmap.createBitmap(this, startX, startY, newWidth, newHeight, null, false)
}

/**
 * Load the image to the image view
 * @receiver the simple drawee view
 * @param url the image url to load
 * @param targetWidth the target width
 * @param targetHeight the target height
 * @param postprocessor: the post-processor for the bitmap
 */
fun SimpleDraweeView.loadCardImage(
    url: String?, targetWidth: Int, targetHeight: Int,
    postprocessor: BasePostprocessor?
) {
    val resizeUrl = ImageUrlUtils.getImageUrl(url, targetWidth, targetHeight)
    // When no request builder is produced, nothing is loaded and the view keeps its current image.
    val requestBuilder = FrescoImageHelper.buildRequestBuilder(this, resizeUrl, "", targetWidth, targetHeight)
    requestBuilder?.run {
        postprocessor?.let { setPostprocessor(it) }
        // Passing the current controller lets Fresco reuse it rather than build a new one.
        this@loadCardImage.loadRequest(this, this@loadCardImage.controller)
    }
}

fun DraweeView<*>.loadRequest(
    requestBuilder: ImageRequestBuilder, controller: DraweeController? = null,
    localFile: String = "", listener: NovaControllerListener? = null
) {
    // With a non-empty localFile, that file is the image's download file: once it holds the
    // image the request reads it, and until then the fetched bytes are saved into it.
    if (StringUtils.isNotEmpty(localFile)) {
        val file = File(localFile)
        if (file.exists()) requestBuilder.setSource(Uri.fromFile(file)) else saveEncodedImage(requestBuilder, file)
    }
    val request = requestBuilder.build()
    val controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request)
    controllerBuilder.oldController = controller
    val builder = controllerBuilder.setControllerListener(listener)
    val newController = builder.build()
    this.controller = newController
}

private fun saveEncodedImage(requestBuilder: ImageRequestBuilder, file: File) {
    Fresco.getImagePipeline().fetchEncodedImage(requestBuilder.build(), null).subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
            val ref = dataSource.result ?: return
            try {
                file.outputStream().use { PooledByteBufferInputStream(ref.get()).copyTo(it) }
            } finally {
                CloseableReference.closeSafely(ref)
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {}
    }, CallerThreadExecutor.getInstance())
}
