/*
 * Base activity that reports a page view start event to the statistic service on each resume and
 * an end event on each pause. It also binds the page to the BI view observer and to DataReport in
 * onCreate. Each event is a flat key, value array: fixed keys first, then client IP pairs from the
 * BI logger's extra params, then whatever a subclass returns from getActivityAppendLogs. Lifecycle
 * flags record the stopped, saved-state and destroyed states for subclasses to check.
 */
package com.netease.cloudmusic.common.framework2.base

import android.os.Bundle
import com.netease.cloudmusic.bilog.BILog
import com.netease.cloudmusic.bilog.BIViewLogObserver
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.utils.BilogPathUtils
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.impress.cell.PageLogProvider
import com.netease.cloudmusic.impress.view.EnhancedImpressSwitch
import com.netease.cloudmusic.impress.view.RootMarker
import com.netease.cloudmusic.network.utils.PageIdHolder
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.service.api.IStatisticService
import java.util.Arrays
import java.util.LinkedHashMap

abstract class FrameworkBaseActivity : BaseComponent(), PageLogProvider, EnhancedImpressSwitch , ViewParamsProvider {
    @JvmField
    protected var isActivityOnSaveInstanceState = false
    @JvmField
    protected var isActivityStopped = false
    protected var activityStartTime: Long = 0
    // 是否已经销毁
    protected var isActivityDestoryed = false

    protected val biViewLogObserver: BIViewLogObserver by lazy { BIViewLogObserver() }

    /**
     * Appends one key, value pair for each client IP the BI logger holds, skipping null or empty
     * values; with both present, a four-item input grows to eight items. Each append builds a new
     * array, so the caller's array is left unchanged.
     */
    private fun appendClientIP(os: Array<out Any>): Array<out Any> {
        var ops = os
        val map = BILog.logger?.extraParams
        val v4 = map?.get("v4clientip")
        val v6 = map?.get("v6clientip")
        if (!v4.isNullOrEmpty()) {
            ops = arrayOf(*ops, "v4clientip", v4)
        }
        if (!v6.isNullOrEmpty()) {
            ops = arrayOf(*ops, "v6clientip", v6)
        }
        return ops
    }


    /**
     * The time value is whole seconds since the last logViewStart, truncated by integer division:
     * 2,700,000,000 ns gives 2.
     */
    private fun getActivityEndLogs(): Array<out Any> {
        val mustLog = arrayOf<Any>(
            "id", finalLogName,
            "type", "end",
            "time", (System.nanoTime() - activityStartTime) / 1000000000
        )
        return mergeLog(appendClientIP(mustLog))
    }

    private fun getActivityStartLogs(): Array<out Any> {
        val mustLog = arrayOf<Any>(
            "id", finalLogName,
            "type", "start"
        )
        return mergeLog(appendClientIP(mustLog))
    }

    /**
     * Appends the subclass extras after the given pairs: copyOf pads a 6-item array to 6 + n
     * slots, then arraycopy fills slots 6 onward. A null or empty result returns the input as is.
     * Keys and values stay paired only if the extras have an even count.
     */
    private fun mergeLog(os: Array<out Any>): Array<out Any> {
        var ops = os
        getActivityAppendLogs()?.takeIf { it.isNotEmpty() }?.apply {
            ops = Arrays.copyOf(os, os.size + size)
            System.  arraycopy(this, 0, ops, os.size, size)
        }
        return ops
    }

    protected open fun getActivityAppendLogs(): Array<out Any>? {
        return null
    }

    override fun getPageForLog(): String {
        return finalLogName
    }

    protected open val logName: String
        get() = this::class.java.simpleName

    protected open val customLogName: String?
        get() = null

    /**
     * Serves as the id of every view event, as the page name for logs and as the BI observer
     * binding name. A non-null customLogName wins over the class simple name.
     */
    open val finalLogName: String
        get() = customLogName ?: logName

    // 自定义log
    protected open fun getDataReportParams(): MutableMap<String, Any> {
        return LinkedHashMap()
    }

    open fun getObjectId(): String? {
        return BilogPathUtils.getBilogPath(this)
    }

    /**
     * Reports finishing as soon as onDestroy has begun, even while the platform's own flag is
     * still false.
     */
    override fun isFinishing() = super.isFinishing() || isActivityDestoryed

    protected open fun logViewEnd() {
        (ServiceFacade.get("statistic") as? IStatisticService)?.let {
            it.log3("view", *getActivityEndLogs())
        }
    }

    protected open fun logViewStart() {
        // The start time is stored before logging, so the next logViewEnd measures from this
        // resume.
        activityStartTime = System.nanoTime()
        (ServiceFacade.get("statistic") as? IStatisticService)?.let {
            it.log3("view", *getActivityStartLogs())
        }
        // The page id uses the class simple name rather than finalLogName, so customLogName does
        // not affect it.
        PageIdHolder.currentPageId = javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer's callback routes to onExtraViewLog, so subclasses can add key values to
        // the BI log.
        biViewLogObserver.bind(this,finalLogName) { bi, onCreate ->
            onExtraViewLog(bi, onCreate)
        }
        // Only pages with a non-null object id are bound and registered with DataReport, which
        // reads dynamic params back through getViewDynamicParams.
        getObjectId()?.let {id->
            DataReport.getInstance().bindObject(this,id).register(this, this)
        }
    }

    override fun onDestroy() {
        // Set before super, so isFinishing already returns true for the rest of destruction.
        isActivityDestoryed = true
        super.onDestroy()
    }


    protected open fun onExtraViewLog(bi: BILog, onCreate: Boolean) {
        // Copies the extras into an Any? array, or passes null when there are none.
        bi.setKeyValues(getActivityAppendLogs()?.let { arrayOf<Any?>(*it) })
    }


    override fun onPause() {
        super.onPause()
        // Pairs with logViewStart in onResume, so each resumed stretch yields one start and one
        // end event.
        logViewEnd()
    }

    override fun onResume() {
        super.onResume()
        logViewStart()
        // Cleared on each resume, so the flag is true only between onSaveInstanceState and the
        // next onResume.
        isActivityOnSaveInstanceState = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isActivityOnSaveInstanceState = true
    }

    override fun onStart() {
        isActivityStopped = false
        super.onStart()
    }

    override fun onStop() {
        isActivityStopped = true
        super.onStop()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (enableEnhancedImpress()) {
            // Only this resource-id overload marks roots, and only when a subclass turns enhanced
            // impressions on.
            RootMarker().markRoots(findViewById(android.R.id.content))
        }
    }

    override fun enableEnhancedImpress(): Boolean {
        return false
    }
    override fun getViewDynamicParams(): MutableMap<String, Any> {
        return getDataReportParams()
    }

    override fun isAutoActionOpen(): Boolean {
        return false
    }

}
