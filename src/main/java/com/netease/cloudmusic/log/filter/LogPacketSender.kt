/*
 * Wraps each log in the packet format sent by LogUploader: process builds the JSON string, and
 * upload queues it for sending through ThreadUtils.execute.
 */
package com.netease.cloudmusic.log.filter

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.statistic.LogPipeline
import com.netease.cloudmusic.core.statistic.upload.LogUploader
import java.util.concurrent.atomic.AtomicLong

class LogPacketSender : LogPipeline.LogProcessor {

    /**
     * This per-instance counter starts at 0 and rises by one for each processed log.
     */
    private val logIndex = AtomicLong(0)
    private val core = LogUploader()

    override fun process(action: String, logContent: JSONObject, otherAppendLogInfo: Map<String, Any?>): String {
        val content: MutableMap<String, Any> = JSONObject()
        content["index"] = logIndex.getAndIncrement()
        // This is seconds since the epoch, so for example 1234567 ms gives 1234.
        content["logTime"] = System.currentTimeMillis() / 1000
        content["content"] = logContent
        content["action"] = action
        content["os"] = "android"
        content["logtype"] = "ua"
        content["et"] = 1

        val request = JSONObject()
        request["action"] = "log"
        request["content"] = content

        return request.toString()
    }

    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    override fun upload(action: String, logBody: String) {
        ThreadUtils.execute { core.send(logBody) }
    }
}
