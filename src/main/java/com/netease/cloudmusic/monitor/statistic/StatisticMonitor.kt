package com.netease.cloudmusic.monitor.statistic

import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs statistics logging on one "MonitorStatistic" thread, in submission order. Each log task
 * formats the line with the Transport's send, checks the enabled checker, then hands the line to
 * sendAsync.
 */
class StatisticMonitor(private val monitorConfiguration: MonitorConfiguration) {

    companion object

    private val mDispatcher: ExecutorService

    init {
        mDispatcher = Executors.newSingleThreadExecutor { r -> Thread(r, "MonitorStatistic") }
    }

    private fun submit(runnable: () -> Unit) {
        // Tasks submitted after shutdown are dropped silently, and their callback never fires.
        if (!mDispatcher.isTerminated && !mDispatcher.isShutdown) {
            mDispatcher.submit(Runnable(runnable))
        }
    }

    private fun processLog(action: String, log: String?, logCallback: Callback2) {
        val message = "action=$action, log=$log"
        // A checker reporting statistics disabled rejects the log instead of sending it
        if (this.monitorConfiguration.statisticLogger?.isEnabled() == false) {
            logCallback.onError(action, log, "interceptor reject")
            return
        }
        this.monitorConfiguration.processor?.sendAsync(action, log, logCallback)
    }

    fun log(action: String, json: JSONObject, resultCallback: Callback2) {
        // With no processor the line is null and sendAsync is skipped, so no callback fires.
        val task = {
            processLog(action, this@StatisticMonitor.monitorConfiguration.processor?.send(action, json, mapOf()), resultCallback)
        }
        submit(task)
    }

}
