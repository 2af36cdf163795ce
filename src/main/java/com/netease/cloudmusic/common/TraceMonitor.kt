package com.netease.cloudmusic.common

import android.app.Application
import com.netease.cloudmusic.common.meta.TraceConfig

/**
 * Holds the trace configuration the APM start gives it; [isTracing] tells whether a trace
 * category is recorded.
 */
object TraceMonitor {
    private var application: Application? = null
    private var config: TraceConfig? = null

    fun init(application: Application, config: TraceConfig) {
        this.application = application
        this.config = config
    }

    fun isTracing(tag: Long): Boolean = ((config?.tags ?: 0).toLong() and tag) != 0L
}
