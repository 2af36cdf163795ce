/*
 * Logs page-start and page-end analytics events for a lifecycle owner. On each resume it records a
 * start time and logs a start event, and on each pause it logs an end event. A caller first binds
 * a page name and an optional callback. That callback fills the AnalyticsHub before each log.
 * BiLogEvent.log then passes the resulting map to sendLog, which forwards it to ViewLogReporter
 * with the page name, start time, URL and sub-page flag. lifecycleState records the last event
 * reported, so a repeated resume or pause does not log twice.
 */
package com.netease.cloudmusic.common.framework2.base.bi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation as BiPage
import java.io.File

class IotBIViewLogObserver @JvmOverloads constructor(private val isSubPage: Boolean = false) : LifecycleObserver {
    /**
     * Taken from System.nanoTime at page start and passed with every report, so the end report
     * carries the start time of the matching start.
     */
    private var startTime = 0L
    private var pageCallback: ((AnalyticsHub, Boolean) -> Unit)? = null
    private var skipLog = false
    private val tag = "BIViewLogObserver"
    private var pageName = ""
    private var pageUrl = ""
    /**
     * Set to RESUMED after a start report and STARTED after an end report; the initial INITIALIZED
     * lets either the first resume or the first pause report.
     */
    private var lifecycleState: Lifecycle.State = Lifecycle.State.INITIALIZED

    /**
     * Sets pageUrl only when the class carries the BiPage annotation; otherwise pageUrl keeps its
     * value. An empty host uses the default host, and a path gains a leading separator if it lacks
     * one, so path "list" with separator "/" gives host + "/list", while an empty path leaves just
     * the host.
     */
    private fun resolveAnnotatedPath(any: Any) {
        if (any.javaClass.isAnnotationPresent(BiPage::class.java)) {
            any.javaClass.getAnnotation(BiPage::class.java)?.also { annotation ->
                val host = if (annotation.host.isEmpty()) {
                    AnalyticsHub.PageLogger.defaultHost()
                } else {
                    annotation.host
                }
                val path = if (annotation.path.isNotEmpty()) {
                    if (!annotation.path.startsWith(File.separator)) {
                        File.separator + annotation.path
                    } else {
                        annotation.path
                    }
                } else {
                    annotation.path
                }
                pageUrl = host + path
            }
        }
    }

    private fun sendLog(bi: Map<String, Any?>, isEnd: Boolean) {
        ViewLogReporter.report(bi, isEnd, isSubPage, pageName, startTime, pageUrl)
    }

    /**
     * Always registers this observer on the owner, so resume and pause drive the reports.
     */
    fun bindPage(owner: LifecycleOwner?, pageName: String, mapFun: ((hub: AnalyticsHub, isEnd: Boolean) -> Unit)?) {
        bindPageWithLifecycle(owner, pageName, true, mapFun)
    }

    /**
     * With a null owner, no observer is added and no URL is resolved, but the page name and
     * callback are still stored.
     */
    fun bindPageWithLifecycle(owner: LifecycleOwner?, pageName: String, bindLifecycle: Boolean, mapFun: ((hub: AnalyticsHub, isEnd: Boolean) -> Unit)?) {
        owner?.also {
            if (bindLifecycle) {
                owner.lifecycle.addObserver(this)
            }
            resolveAnnotatedPath(it)
        }
        setPage(pageName, mapFun)
    }

    fun setPage(pageName: String, mapFun: ((hub: AnalyticsHub, isEnd: Boolean) -> Unit)?) {
        this.pageName = pageName
        this.pageCallback = mapFun
    }

    /**
     * The callback runs before logging so it can add fields to the hub; sendLog runs only when
     * BiLogEvent invokes logNext with the built map.
     */
    fun reportPageEnd() {
        val hub = AnalyticsHub.PageLogger.newPageEnd()
        pageCallback?.invoke(hub, true)
        BiLogEvent.log(hub, logNext = { sendLog(it, isEnd = true) })
    }

    fun reportPageStart() {
        // Set before logging so this start report and the later end report share the same start
        // time.
        startTime = System.nanoTime()

        val hub = AnalyticsHub.PageLogger.newPageStart()
        pageCallback?.invoke(hub, false)
        BiLogEvent.log(hub, logNext = { sendLog(it, isEnd = false) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Reports after destroy still log, but no callback fills the hub.
        pageCallback = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Skips when the last report was already an end, so two pauses with no resume between them
        // log one end.
        if (lifecycleState != Lifecycle.State.STARTED && !skipLog) {
            reportPageEnd()
            lifecycleState = Lifecycle.State.STARTED
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (lifecycleState != Lifecycle.State.RESUMED && !skipLog) {
            reportPageStart()
            lifecycleState = Lifecycle.State.RESUMED
        }
    }
}
