/*
 * Sends load steps for main-colour lookups to the monitor under one tag, keyed by the cache key's
 * URI string rather than the raw URL.
 */
package com.netease.cloudmusic.core.image.maincolor

import android.net.Uri
import com.netease.cloudmusic.common.ServiceRegistry
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.monitor.sampler.RandomSampler

object MainColorLogger {
    private const val Tag = "ImageColorLogScene"
    private var sampleRate = 0.1
    private val monitor = ServiceRegistry.get(Monitor::class.java)

    init {
        // The sampler is registered once, when the object is first used, so it is in place before
        // any log call.
        monitor.setSampler(Tag, RandomSampler(sampleRate))
    }


    @JvmStatic
    fun logStart(url: String?) {
        logStep(url, "start")
    }

    @JvmStatic
    fun logSuccess(url: String?) {
        logStep(url, "success")
    }

    private fun logStep(url: String?, step: String) {
        if (url.isNullOrEmpty()) return
        // No key exists while MainColorManager has no cacheKeyFactory, so nothing is logged until
        // it is configured.
        val cacheKey = MainColorManager.getCacheKey(Uri.parse(url))
        if (cacheKey == null) return
        val log = mutableMapOf<String, Any>(
            "url" to cacheKey.uriString,
            "loadingStep" to step
        )
        monitor.log(Tag, 1, log)
    }
}
