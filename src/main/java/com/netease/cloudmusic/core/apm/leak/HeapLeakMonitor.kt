/*
 * Starts heap monitoring from an ApmConfig and turns each parsed heap report into one
 * MemoryException log event per leak trace. startHeapMonitor passes MonitorManager a built
 * configuration that includes a HeapDumpDeleter and a HeapReportListener. The listener parses the
 * report JSON with the lazily built Moshi adapters and calls reportLeak for each trace entry.
 * reportLeak fills a parameter map from shared APM state (stored page, page oid, sample rate,
 * process name, foreground flag) and hands it to APMTrackerImpl.log.
 */
package com.netease.cloudmusic.core.apm.leak

import com.kwai.koom.base.MonitorManager
import com.kwai.koom.base.i_2
import com.kwai.koom.javaoom.monitor.analysis.MemoryHeapReport
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.core.apm.model.ApmConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import com.kwai.koom.javaoom.monitor.b_2
import com.kwai.koom.javaoom.monitor.c_2
import com.kwai.koom.javaoom.monitor.e_2

/**
 * heap 泄露监听
 */
object HeapLeakMonitor {

    fun startHeapMonitor(apmConfig: ApmConfig) {
        // The config's thresholds and counts pass through unchanged; only analysisPeriodPerVersion
        // is converted, multiplied by 86,400,000 ms per day and narrowed to Int, so a period of 7
        // becomes 604,800,000.
        MonitorManager.a(
            c_2.a_2()
                .h(apmConfig.heapThreshold)
                .f(apmConfig.bigObjectSize)
                .k(apmConfig.maxOverThresholdCount)
                .d(apmConfig.analysisMaxTimesPerVersion)
                .e((apmConfig.analysisPeriodPerVersion * (24 * 60 * 60 * 1000L)).toInt())
                .j(apmConfig.loopInterval)
                .g(true)
                .i(HeapDumpDeleter())
                .l(HeapReportListener())
                .c()
        )
    }

    /**
     * The map always gets fixed type, leakType and category values plus page and process context;
     * isDebug defaults to true, so callers reporting real findings pass false, as
     * HeapReportListener does.
     */
    fun reportLeak(
        leakObject: String,
        stackTrace: String,
        tags: String,
        isDebug: Boolean = true,
        isBigObject: Boolean = false
    ) {
        val params = hashMapOf<String, Any>("type" to "MemoryException")
        params["leakType"] = "MemoryLeak"
        params["category"] = "Error"
        val helper = ApmHelper.instance

        // Page and foreground state come from ApmHelper's preferences, falling back to an empty
        // page and to foreground true when nothing was stored.
        params["page"] = helper.getPrefs().getString("apm_current_activity", "") ?: ""
        params["pageOid"] = ApmPageTracker.currentOid
        params["sampleRate"] = APMTrackerImpl.mUserSampleRate
        params["processName"] = ProcessNameResolver.getProcessName() ?: ""
        params["language"] = "Java"
        params["foreground"] = helper.getPrefs().getBoolean("apm_current_foreground", true)
        params["stackTrace"] = stackTrace
        params["tags"] = tags
        params["isBigObject"] = isBigObject
        params["isDebug"] = isDebug
        params["leakObject"] = leakObject
        APMTrackerImpl.log("OOMMonitorInitTask", params)
    }

    /**
     * Each adapter is built on first use and then reused; KotlinJsonAdapterFactory lets Moshi map
     * the Kotlin report classes by reflection.
     */
    private val reportAdapter: JsonAdapter<MemoryHeapReport> by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(MemoryHeapReport::class.java)
    }

    private val leakTraceAdapter: JsonAdapter<MemoryHeapReport.LeakTraceInfo> by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(MemoryHeapReport.LeakTraceInfo::class.java)
    }

    private class HeapDumpDeleter : b_2 {
        /**
         * Deletes whatever file it is handed, regardless of the type argument, so no file passed
         * here stays on disk.
         */
        override fun a(heapDumpFile: File, type: b_2.a_2) {
            heapDumpFile.delete()
        }
    }

    private class HeapReportListener : e_2 {
        override fun a(file: File, heapReportJsonString: String) {
            i_2.c("OOMMonitor", heapReportJsonString)
            // The file is deleted before parsing, so if fromJson throws on malformed JSON the
            // report survives only in the log line above.
            file.delete()
            val leakInfo = reportAdapter.fromJson(heapReportJsonString)
            // Nothing is reported when parsing yields null or the report holds no leak traces.
            if (leakInfo != null && leakInfo.mLeakTraceInfos.size > 0) {
                leakInfo.mLeakTraceInfos.forEach {
                    val stack = it.trace
                    val leakObj = it.leakClass
                    // For leakClass X with frames a and b, the text is MemoryLeak:, leakObject: X,
                    // java stacktrace:, a, b, each on its own line.
                    val stackTrace =
                        "MemoryLeak:\nleakObject: $leakObj" + "\njava stacktrace:\n" + stack.joinToString("\n") + "\n"
                    // runningInfo is copied from the whole report onto each trace before
                    // serializing, so the tags JSON carries it.
                    it.runningInfo = leakInfo.runningInfo
                    val tags = leakTraceAdapter.toJson(it).toString()
                    reportLeak(it.leakClass, stackTrace, tags, isDebug = false, isBigObject = it.isBigObject)
                }
            }
        }
    }
}
