/*
 * Implements CacheListener by writing each interceptor event to IotCacheHelper's log. Every
 * message except errors also carries the process's current PSS memory, so memory use can be
 * followed across each request's lifecycle. The log labels do not match the listener method names.
 */
package com.netease.iot.base.cache

import android.os.Debug
import com.netease.iot.base.cache.contract.CacheListener
import okhttp3.Response

class CacheMonitorImpl : CacheListener {
    override fun onCacheHit(url: String) {
        IotCacheHelper.logMessage("IotCacheMonitorImpl onInterceptStart## url: $url; memory: ${currentPssMemory()}")
    }

    override fun onCacheRemoved(url: String) {
        IotCacheHelper.logMessage("IotCacheMonitorImpl onRequestSend## url: $url; memory: ${currentPssMemory()}")
    }

    override fun onResponse(url: String, response: Response) {
        IotCacheHelper.logMessage("IotCacheMonitorImpl onResponseReceived## url: $url; memory: ${currentPssMemory()}")
    }

    override fun onCacheError(url: String, error: Throwable) {
        IotCacheHelper.logMessage("IotCacheMonitorImpl onInterceptError## url: $url error: $error")
    }

    override fun onCacheState(url: String, state: String) {
        IotCacheHelper.logMessage("IotCacheMonitorImpl onInterceptEnd## state: $state; url: $url; memory: ${currentPssMemory()}")
    }

    /**
     * Debug.getPss reports the process's proportional set size in kilobytes.
     */
    private fun currentPssMemory(): Long {
        return Debug.getPss()
    }
}
