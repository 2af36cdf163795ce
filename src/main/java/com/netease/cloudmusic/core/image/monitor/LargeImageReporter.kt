/*
 * Builds and sends a large-image detection record once Fresco has an image for a DraweeView.
 * onImageLoaded parses the image extras into an ImageDetectInfo and fills memory size, plus frame
 * count for animations taken on the first drawn frame. reportImage then adds the view size, the
 * page and, for images over the configured file or memory limits, a text chain of the view's
 * ancestors, before handing it to the collector and to each registered detect listener. Every
 * switch and limit comes from an ImageDetectConfig fetched lazily from the detect service and
 * cached in this instance.
 */
package com.netease.cloudmusic.core.image.monitor

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.DraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.frame.FrameScheduler
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.IImageDetectInterface
import com.netease.cloudmusic.core.ilargeimagedetect.ImageDetectInfoFactory
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectConfig
import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectInfo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ImageMonitorHelper

class LargeImageReporter {

    private var config: ImageDetectConfig? = null

    /**
     * Appends one line of the form "\n-<class name>(<resource name or no_id>)".
     */
    private fun appendViewInfo(view: View, builder: StringBuilder) {
        builder.append("\n-")
        builder.append(view.javaClass.name)
        builder.append("(")
        builder.append(getResourceName2(view))
        builder.append(")")
    }

    /**
     * The config is cached after the first non-null fetch; while the service or its config is
     * missing, every call asks the service again and callers fall back to their defaults.
     */
    private fun getConfig(): ImageDetectConfig? {
        if (config != null) {
            return config
        }
        val service: IImageDetectInterface = ServiceFacade.get(IImageDetectInterface::class.java)
            ?: return null
        config = service.getImageDetectConfig()
        return config
    }

    private fun isLargeImageDetectEnabled(): Boolean {
        return getConfig()?.largeImageDetectSwitch ?: false
    }

    private fun getMaxViewHierarchySize(): Int {
        // Without a config the walk limit is Int.MAX_VALUE, so the ancestor walk runs up to the
        // root.
        return getConfig()?.maxViewHierarchySize
            ?: 2147483647
    }

    private fun isTraceEnabled(): Boolean {
        return getConfig()?.traceEnableSwitch ?: false
    }

    private fun isViewHierarchyEnabled(): Boolean {
        return getConfig()?.viewHierarchyEnableSwitch ?: false
    }

    /**
     * -1 is View.NO_ID; getResourceName throws for ids with no resource entry, and runCatching
     * turns that into the "no_id" fallback.
     */
    private fun getResourceName2(view: View?): String {
        var resourceName = "no_id"
        if (view != null && view.id != -1) {
            runCatching { view.resources.getResourceName(view.id) }.getOrNull()?.let { tmpName ->
                resourceName = tmpName
            }
        }
        return resourceName
    }

    /**
     * The output starts with the context class name, followed by one appended line for the view
     * itself.
     */
    private fun buildViewHierarchy(view: DraweeView<*>?): String? {
        if (view == null) {
            return null
        }
        val stringBuilder = StringBuilder()
        if (view.context != null) {
            stringBuilder.append(view.context.javaClass.name)
        }
        appendViewInfo(view, stringBuilder)
        val maxViewHierarchySize = getMaxViewHierarchySize()
        var i = 0
        var parentView = view.parent
        // i counts every parent, including non-ViewGroup ones such as the view root, but only
        // ViewGroups are written. Example: with a limit of 2 and parents FrameLayout then
        // LinearLayout then more, the text ends after the LinearLayout line.
        while (parentView != null && i < maxViewHierarchySize) {
            i++
            if (parentView is ViewGroup) {
                appendViewInfo(parentView as View, stringBuilder)
            }
            parentView = parentView.parent
        }
        return stringBuilder.toString()
    }

    private fun reportImage(view: DraweeView<*>?, imageDetectInfo: ImageDetectInfo) {
        if (view != null) {
            imageDetectInfo.page = view.context.javaClass.name
            imageDetectInfo.viewWidth = view.measuredWidth
            imageDetectInfo.viewHeight = view.measuredHeight
            val imageDetectConfig = getConfig()
            // The chain is built only for images over a configured limit, and it tests fileSize
            // before the zeroing below, so a cached or non-http image can still get one.
            if (isViewHierarchyEnabled() && imageDetectConfig != null &&
                (imageDetectInfo.fileSize > imageDetectConfig.fileSizeLimit
                            || imageDetectInfo.memorySize > imageDetectConfig.memorySizeLimit)) {
                imageDetectInfo.viewInfo = buildViewHierarchy(view)
            }
        }
        val imageMonitorCollector: IImageInfoCollector? = ServiceFacade.get(
            IImageInfoCollector::class.java)
        // The collector's finish is keyed by the image url; the result is null when no collector
        // service is registered.
        var imageMonitorMeta = imageMonitorCollector?.finish(imageDetectInfo.url, imageDetectInfo)
        val imageMonitorHelper = ImageMonitorHelper
        // && binds tighter than ||, so fileSize is cleared when monitoring is on and the load has
        // no metadata or came from cache, or whenever the url is not http. Example: a non-http url
        // with monitoring off still ends with fileSize 0.
        if (imageMonitorHelper.isMonitorEnabled()
            && (imageMonitorMeta == null || imageMonitorMeta.isInCache)
            || !imageMonitorHelper.isHttpUrl(imageDetectInfo.url)) {
            imageDetectInfo.fileSize = 0
        }
        val imageDetectService: IImageDetectInterface? = ServiceFacade.get(
            IImageDetectInterface::class.java)
        // Every listener receives the same mutable info object, in turn.
        imageDetectService?.getImageDetectListeners()?.forEach {
            it.onDetected(imageDetectInfo)
        }
    }

    /**
     * Returns null unless both the detection and trace switches are on; the joined trace also
     * contains frames for this method and for Thread.getStackTrace.
     */
    fun getStackTrace(): String? {
        return if (!isLargeImageDetectEnabled()) {
            null
        } else if (!isTraceEnabled()) {
            null
        } else {
            val thread = Thread.currentThread()
            TextUtils.join("\n", thread.stackTrace)
        }
    }

    fun onImageLoaded(
        view: DraweeView<*>?,
        imageInfo: ImageInfo?,
        animatable: Animatable?,
        traceInfo: String?,
    ) {
        if (imageInfo == null) {
            return
        }
        if (!isLargeImageDetectEnabled()) {
            return
        }
        // After parsing, traceInfo, memory size and, for animations, frame count are set here
        // before reporting.
        val imageDetectInfo = ImageDetectInfoFactory.parseExtras(imageInfo.extras)
        imageDetectInfo.traceInfo = traceInfo
        // For animated drawables the frame count and backend size are read on the first draw that
        // has a backend, and the report is sent then rather than now.
        if (animatable is AnimatedDrawable2) {
            animatable.setDrawListener(object : AnimatedDrawable2.DrawListener {

                // Stops a second report if onDraw runs again before the listener is removed.
                private var pending = true

                override fun onDraw(
                    drawable2: AnimatedDrawable2?,
                    frameScheduler: FrameScheduler?,
                    frameNr: Int,
                    canceledDraw: Boolean,
                    resetDraw: Boolean,
                    frameWait: Long,
                    loopWait: Long,
                    loopDuration: Long,
                    frameDuration: Long,
                    renderTime: Long,
                    schedulingDelay: Long,
                    schedulingDuration: Long,
                ) {
                    if (pending) {
                        if (drawable2 != null && drawable2.animationBackend != null) {
                            // Cleared before reporting so that a nested or later draw cannot
                            // report again.
                            pending = false
                            imageDetectInfo.frameCount = drawable2.frameCount
                            imageDetectInfo.memorySize = drawable2.animationBackend?.sizeInBytes ?: 0
                            reportImage(view, imageDetectInfo)
                            // 移除已回调过的监听
                            animatable.setDrawListener(null)
                        }
                    }
                }
            })
        } else {
            // An ImageInfo that is not a CloseableImage keeps whatever memorySize the parsed
            // extras gave it.
            if (imageInfo is CloseableStaticBitmap) {
                imageDetectInfo.memorySize = imageInfo.sizeInBytes
            } else if (imageInfo is CloseableImage) {
                imageDetectInfo.memorySize = imageInfo.sizeInBytes
            }
            reportImage(view, imageDetectInfo)
        }
    }

    companion object
}
