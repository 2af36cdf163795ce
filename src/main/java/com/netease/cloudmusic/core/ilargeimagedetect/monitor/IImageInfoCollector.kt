package com.netease.cloudmusic.core.ilargeimagedetect.monitor

import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectInfo

/**
 * Gathers what happens to each image request: its producer stages, cache hits, failure or
 * cancellation, and the finished image.
 */
interface IImageInfoCollector {

    fun init(fieldNames: HashSet<String>?, pageName: String?, sourceType: String?, userId: String?)

    fun start(requestId: String?, uri: String)

    fun addStage(requestId: String?, producerName: String?, elapsed: Long)

    fun fail(requestId: String?, cancelled: Boolean, message: String?)

    fun hitCache(uri: String?, cacheName: String)

    /**
     * The record of the request for url, or null when none was collected.
     */
    fun finish(url: String?, info: ImageDetectInfo): Record?

    interface Record {
        /** True when the image came from a cache rather than the network. */
        val isInCache: Boolean
    }
}
