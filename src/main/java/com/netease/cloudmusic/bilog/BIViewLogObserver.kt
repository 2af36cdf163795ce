/*
 * Sends BI page-view start and end logs for a page bound to a lifecycle owner. attach reads the
 * page URL from the owner's PageLogAnnotation and stores the page name and an optional callback.
 * Resume and pause events then call logPageStart and logPageEnd, which let the callback adjust
 * each BILog before putPageInfo adds page data. The state field stops repeated resume or pause
 * events from logging twice.
 */
package com.netease.cloudmusic.bilog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.cloudmusic.bilog.annotation.PageLogAnnotation
import java.io.File

class BIViewLogObserver(private val subPage: Boolean = false) : LifecycleObserver {
    private val tag = "BIViewLogObserver"
    private var pageName = ""
    /**
     * Set on each logPageStart; an end log sends the last stored value, or 0 if no start ran.
     */
    private var startNanos: Long = 0L
    private var url: String = ""
    private var mapFunction: ((BILog, Boolean)->Unit)? = null
    private var disabled = false
    /**
     * INITIALIZED lets the first pause or resume log.
     */
    private var state: Lifecycle.State = Lifecycle.State.INITIALIZED

    private fun resolvePagePath(any: Any) {
        if (any.javaClass.isAnnotationPresent(PageLogAnnotation::class.java)) {
            val annotation = any.javaClass.getAnnotation(PageLogAnnotation::class.java) ?: return
            val host = if (annotation.host.isEmpty()) BILog.defaultHost else annotation.host
            // Adds a leading separator only when the path is non-empty, so host "h" with path "p"
            // gives "h/p" where the separator is "/", and an empty path leaves url equal to the
            // host.
            val path = if (annotation.path.isNotEmpty() && !annotation.path.startsWith(File.separator)) {
                File.separator + annotation.path
            } else {
                annotation.path
            }
            url = "$host$path"
        }
    }

    private fun sendLog(bi: MutableMap<String, Any>, isEnd: Boolean) {
        putPageInfo(bi, isEnd, subPage, pageName, startNanos, url)
    }

    fun bind(owner: LifecycleOwner?, pageName: String, mapFun:((BILog, Boolean) -> Unit)?) {
        attach(owner, pageName, true, mapFun)
    }

    // With bindLifecycle = false the observer is not added to the owner's lifecycle, so onPause and onResume must be dispatched manually
    fun attach(owner: LifecycleOwner?, pageName: String, bindLifecycle: Boolean, mapFun:((BILog, Boolean) -> Unit)?) {
        // A null owner skips registration and URL lookup, but the page name and callback are still
        // stored.
        owner?.let {
            if (bindLifecycle) {
                owner.lifecycle.addObserver(this)
            }
            resolvePagePath(owner)
        }
        setPage(pageName, mapFun)
    }

    fun setPage(pageName: String, mapFun:((BILog, Boolean) -> Unit)?) {
        this.pageName = pageName
        this.mapFunction = mapFun
    }

    fun logPageEnd() {
        BILog.viewEnd().let {
            // The callback sees the BILog before it is sent, so its changes reach the end log.
            mapFunction?.invoke(it, true)
            it.doBILog(params = { sendLog(this, true) })
        }
    }

    fun logPageStart() {
        startNanos = System.nanoTime()
        BILog.viewStart().let {
            mapFunction?.invoke(it, false)
            it.doBILog(params = { sendLog(this, false) })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Later manual log calls run without a callback.
        mapFunction = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // A second pause in a row logs nothing; moving to STARTED lets the next resume log a
        // start.
        if (state != Lifecycle.State.STARTED && !disabled) {
            logPageEnd()
            state = Lifecycle.State.STARTED
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (state != Lifecycle.State.RESUMED && !disabled) {
            logPageStart()
            state = Lifecycle.State.RESUMED
        }
    }
}
