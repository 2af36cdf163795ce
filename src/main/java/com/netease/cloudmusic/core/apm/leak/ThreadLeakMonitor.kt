/*
 * Starts thread-leak tracking at most once per configured period and logs each reported leaked
 * thread as a MemoryException event. startThreadMonitor compares SystemClock uptime with the time
 * kept in LeakTimeStore and records the new start time. It then either registers a fresh
 * configuration with MonitorManager or, if ThreadMonitor is already initialized, only swaps in a
 * new listener, and finally starts tracking asynchronously. ThreadLeakListener builds one event
 * per record, with Native language and the fixed leak object name thread_leak.
 */
package com.netease.cloudmusic.core.apm.leak

import android.os.SystemClock
import com.kwai.koom.base.MonitorManager
import com.kwai.performance.overhead.thread.monitor.ThreadLeakCallback
import com.kwai.performance.overhead.thread.monitor.ThreadLeakRecord
import com.kwai.performance.overhead.thread.monitor.ThreadMonitor
import com.kwai.performance.overhead.thread.monitor.b_2
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.core.apm.model.ApmConfig

/**
 * thread 泄露监听
 */
object ThreadLeakMonitor {

    fun startThreadMonitor(apmConfig: ApmConfig) {
        val now = SystemClock.uptimeMillis()
        val elapsed = now - LeakTimeStore.getLastLeakTime()
        // Example: last 1,000,000, now 1,300,000 and period 600,000 give elapsed 300,000, so it
        // returns. A negative elapsed, as when uptime restarts below the stored value, does not
        // skip. On the very first call getLastLeakTime stores now, so elapsed is about 0 and the
        // run is skipped unless the period is 0 or less.
        if (elapsed >= 0 && elapsed < apmConfig.threadLeakPeriod) {
            return
        }

        // The time is saved before setup, so the next window counts from this attempt.
        LeakTimeStore.setLastLeakTime(now)

        val leakCallback = ThreadLeakListener()

        // The configuration is registered only once; later runs replace just the callback.
        if (!ThreadMonitor.isInitialized) {
            MonitorManager.a(
                b_2.a_2()
                    .b(apmConfig.threadLoopInterval, apmConfig.threadLeakDelay)
                    .c(leakCallback)
                    .a()
            )
        } else {
            ThreadMonitor.setListener(leakCallback)
        }

        ThreadMonitor.startTrackAsync()

        ApmHelper.instance.logError("thread LeakMonitor start")
    }

    private class ThreadLeakListener : ThreadLeakCallback {
        override fun reportLeaks(records: List<ThreadLeakRecord>) {
            ApmHelper.instance.logError("ThreadLeakInitTask ${ProcessNameResolver.getProcessName()}  leakSize:${records.size}")
            // Each record yields its own event, and its string form serves both as the stack trace
            // body and as an error log line.
            records.forEach {
                val params = hashMapOf<String, Any>("type" to "MemoryException")
                params["leakType"] = "ThreadLeak"
                params["category"] = "Error"
                val helper = ApmHelper.instance
                params["page"] = helper.getPrefs().getString("apm_current_activity", "") ?: ""
                params["pageOid"] = ApmPageTracker.currentOid
                params["language"] = "Native"//native
                params["sampleRate"] = APMTrackerImpl.mUserSampleRate
                params["processName"] = ProcessNameResolver.getProcessName() ?: ""
                params["foreground"] = helper.getPrefs().getBoolean("apm_current_foreground", true)
                params["stackTrace"] = "ThreadLeak:\nleakObject: thread_leak\n$it"
                params["leakObject"] = "thread_leak"
                APMTrackerImpl.log("ThreadLeakInitTask", params)
                helper.logError("ThreadLeak: $it")
            }
        }

        override fun reportError(msg: String) {
            ApmHelper.instance.logError("ThreadLeakInitTask$msg")
        }
    }
}
