/*
 * Tracks Fresco image requests for an image info collector service. The first request start
 * initializes the collector with the constructor's page fields, and each request start opens a
 * record for that request. While monitoring is on, producer start times are stored under a
 * (request id, producer name) key. They become a per-stage duration when that producer succeeds,
 * or are dropped when it fails or is cancelled. Request failure and cancellation close the record
 * as failed, and success adds nothing here; producer callbacks and the one-time init lock on the
 * listener instance.
 */
package com.netease.cloudmusic.core.image.monitor

import android.util.Pair
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.ImageMonitorHelper
import java.util.HashSet
import java.util.LinkedHashMap

class ImageRequestListener(
    private val fieldNames: HashSet<String>?,
    private val pageName: String?,
    private val sourceType: String?,
    private val userId: String?,
) : RequestListener {

    /**
     * Pairing request id with producer name keeps the same producer's start times separate across
     * concurrent requests; each entry leaves on that producer's success, failure or cancellation.
     */
    private val producerStartTimes: MutableMap<Pair<String?, String?>, Long> = LinkedHashMap()
    /**
     * Guarded by the lock on this, and set to true even when no collector service is registered,
     * so init is attempted at most once per listener.
     */
    private var initialized = false

    override fun onRequestStart(
        request: ImageRequest?,
        callerContext: Any?,
        requestId: String?,
        isPrefetch: Boolean,
    ) {
        synchronized(this) {
            if (!initialized) {
                ServiceFacade.get(IImageInfoCollector::class.java)
                    ?.init(fieldNames, pageName, sourceType, userId)
                initialized = true
            }
        }
        // Runs outside the lock on every request, after init has been attempted for this listener.
        ServiceFacade.get(IImageInfoCollector::class.java)
            ?.start(requestId, request?.sourceUri.toString())
    }

    @Synchronized
    override fun onProducerStart(requestId: String?, producerName: String?) {
        val imageMonitorHelper = ImageMonitorHelper
        if (!imageMonitorHelper.isMonitorEnabled()) {
            return
        }
        if (requestId != null && producerName != null) {
            // A second start for the same pair overwrites the earlier time, and null ids or names
            // are never recorded.
            producerStartTimes[Pair.create(requestId, producerName)] = imageMonitorHelper.now()
        }
    }

    override fun onProducerEvent(
        requestId: String?,
        producerName: String?,
        eventName: String?,
    ) {
    }

    @Synchronized
    override fun onProducerFinishWithSuccess(
        requestId: String?,
        producerName: String?,
        extraMap: Map<String?, String?>?,
    ) {
        val imageMonitorHelper = ImageMonitorHelper
        if (!imageMonitorHelper.isMonitorEnabled()) {
            return
        }
        if (requestId != null && producerName != null) {
            // remove both reads and clears the start time; if no start was recorded, the resulting
            // null is passed on to elapsedSince as is.
            val producerStartTime = producerStartTimes
                .remove(Pair.create(requestId, producerName))
            ServiceFacade.get(IImageInfoCollector::class.java)
                ?.addStage(requestId, producerName, imageMonitorHelper.elapsedSince(producerStartTime))
        }
    }

    @Synchronized
    override fun onProducerFinishWithFailure(
        requestId: String?,
        producerName: String?,
        t: Throwable?,
        extraMap: Map<String?, String?>?,
    ) {
        if (!ImageMonitorHelper.isMonitorEnabled()) {
            return
        }
        if (requestId != null && producerName != null) {
            // Failed stages are not reported, only cleared so the map does not keep their start
            // time.
            producerStartTimes.remove(Pair.create(requestId, producerName))
        }
    }

    @Synchronized
    override fun onProducerFinishWithCancellation(
        requestId: String?,
        producerName: String?,
        extraMap: Map<String?, String?>?,
    ) {
        if (!ImageMonitorHelper.isMonitorEnabled()) {
            return
        }
        if (requestId != null && producerName != null) {
            producerStartTimes.remove(Pair.create(requestId, producerName))
        }
    }

    override fun onUltimateProducerReached(
        requestId: String?,
        producerName: String?,
        successful: Boolean,
    ) {
    }

    override fun onRequestSuccess(
        request: ImageRequest?,
        requestId: String?,
        isPrefetch: Boolean,
    ) {
    }

    override fun onRequestFailure(
        request: ImageRequest?,
        requestId: String?,
        throwable: Throwable?,
        isPrefetch: Boolean,
    ) {
        // The boolean marks cancellation: false here with the error message, true with no message
        // in onRequestCancellation.
        ServiceFacade.get(IImageInfoCollector::class.java)
            ?.fail(requestId, false, throwable?.message)
    }

    override fun onRequestCancellation(requestId: String?) {
        ServiceFacade.get(IImageInfoCollector::class.java)
            ?.fail(requestId, true, null)
    }

    /**
     * Tells Fresco no extra maps are wanted; none of the finish callbacks here read extraMap.
     */
    override fun requiresExtraMap(requestId: String?): Boolean = false
}
