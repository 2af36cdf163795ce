/*
 * Turns log calls into JSON, has the pipeline's processor turn it into a string on one dedicated
 * thread, and uploads that string through the same processor unless the pipeline's store is
 * enabled. log pairs up its arguments and hands them to logJSON, which queues the work; writeLog
 * then decides whether to upload. Most other logger methods do nothing, and flush only binds this
 * instance through StatisticBinder.
 */
package com.netease.cloudmusic.core.statistic

import com.alibaba.fastjson.JSONObject
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class ForwardStatistic(private val forwardConfiguration: LogPipeline) : StatisticLogger {

    private val mDispatcher: ExecutorService

    init {
        mDispatcher = Executors.newSingleThreadExecutor(DispatcherThreadFactory)
        // Checked up front because logJSON and writeLog call the processor without a null check.
        StatisticChecks.requireNonNull(forwardConfiguration.processor, "forwardConfiguration.processor == null")
    }

    override fun setUserId(userId: String?) {
    }

    override fun putOtherAppendLogInfo(key: String?, value: Serializable?) {
    }

    override fun removeOtherAppendLogInfo(key: String?) {
    }

    override fun shutdown() {
    }

    override fun log(action: String, vararg values: Any?) {
        val json = JSONObject()
        var i = 0
        // Reads the arguments as key, value pairs. A pair with a null key or value is skipped, and
        // an odd trailing argument is ignored, so ("a", 1, "b", null, "c") gives {"a":1}.
        while (i < values.size - 1) {
            val key = values[i]
            val value = values[i + 1]
            if (key != null && null != value) {
                json[key.toString()] = value
            }
            i += 2
        }
        logJSON(action, json)
    }

    override fun logJSON(action: String, json: JSONObject) {
        dispatch {
            writeLog(action, forwardConfiguration.processor.process(action, json, emptyMap<String, Any>()))
        }
    }

    override fun flush() {
        StatisticBinder.bind(this)
    }

    override fun setFlushInterval(interval: Long) {
    }

    override fun forceUpload() {
    }

    private fun dispatch(callback: () -> Unit) {
        // Submission is skipped once the executor is shut down, so that work is dropped instead of
        // being rejected with an exception.
        if (!mDispatcher.isTerminated && !mDispatcher.isShutdown) {
            mDispatcher.submit(Runnable(callback))
        }
    }

    private fun writeLog(action: String, log: String) {
        val message = "action=" + action + ", log=" + log
        // When the pipeline has an enabled store, nothing is uploaded here; a null store counts as
        // disabled.
        if (forwardConfiguration.store?.isEnabled() == true) return
        forwardConfiguration.processor.upload(action, log)
    }

    private object DispatcherThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "Forward-Dispatcher")
        }

    }
}
