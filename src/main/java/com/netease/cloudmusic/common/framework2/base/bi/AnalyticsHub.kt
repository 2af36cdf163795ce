/*
 * Both logClick and logEvent hand their view, parameter filler and extra setup straight to log;
 * each factory builds a new logger per call, with action "click" except impress.
 */
package com.netease.cloudmusic.common.framework2.base.bi

import android.view.View
import com.netease.cloudmusic.bilog.BiLogEvent

/**
 * The page's BI logger: a BiLogEvent of the given action, with click and event shorthands.
 */
open class AnalyticsHub(action: String) : BiLogEvent(action) {

    fun logClick(view: View?, params: ((MutableMap<String, Any>) -> Unit)?, other: (BiLogEvent.() -> Unit)? = null) =
        log(view, params, other)

    fun logEvent(view: View?, params: ((MutableMap<String, Any>) -> Unit)?, other: (BiLogEvent.() -> Unit)? = null) =
        log(view, params, other)

    companion object PageLogger {
        fun getInstance(): AnalyticsHub = click()

        fun get(): AnalyticsHub = getInstance()

        fun click(): AnalyticsHub = AnalyticsHub("click")

        fun cellClick(): AnalyticsHub = click()

        fun impress(): AnalyticsHub = AnalyticsHub("impress")
    }

    /**
     * A nested object, not the companion: Java callers writing
     * AnalyticsHub.Companion.getInstance() reach it, and it returns a new click logger.
     */
    object Companion {
        fun getInstance(): AnalyticsHub = PageLogger.getInstance()
    }
}
