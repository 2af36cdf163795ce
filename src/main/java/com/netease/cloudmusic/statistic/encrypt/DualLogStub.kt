/*
 * Sends logger calls to encryptStub and, in debuggable builds, mirrors log and logJSON events to
 * an optional debugStub. Every other StatisticLogger call reaches only encryptStub, and flush
 * binds this object with StatisticBinder. The public mirror methods let callers choose between
 * logging to both stubs and mirroring to debugStub alone.
 */
package com.netease.cloudmusic.statistic.encrypt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.StatisticBinder
import com.netease.cloudmusic.core.statistic.StatisticLogger
import com.netease.cloudmusic.utils.AppUtils
import java.io.Serializable

class DualLogStub(
    private val encryptStub: StatisticLogger,
    private val debugStub: StatisticLogger?
) : StatisticLogger {
    /**
     * Order here is encryptStub first, then debugStub, the reverse of logJSONAndMirror.
     */
    fun logAndMirror(event: String?, vararg extras: Any?) {
        encryptStub.log(event, *extras)
        if (AppUtils.isDebuggable()) {
            debugStub?.log(event, *extras)
        }
    }
    // The debug stub gets its own copy of the JSON
    fun logJSONAndMirror(event: String?, logInfo: JSONObject?) {
        // Mirroring runs before encryptStub.logJSON, so the copy reflects logInfo as passed in,
        // not as encryptStub may leave it.
        if (AppUtils.isDebuggable()) {
            val json = JSON.parseObject(logInfo?.toString())
            debugStub?.logJSON(event, json)
        }
        encryptStub.logJSON(event, logInfo)
    }
    /**
     * Sends the same instance to debugStub only and never to encryptStub; it does nothing outside
     * debuggable builds.
     */
    fun mirrorJSON(event: String?, logInfo: JSONObject?) {
        if (AppUtils.isDebuggable()) {
            debugStub?.logJSON(event, logInfo)
        }
    }
    override fun setUserId(userId: String?) = encryptStub.setUserId(userId)
    override fun setFlushInterval(interval: Long) = encryptStub.setFlushInterval(interval)
    override fun forceUpload() = encryptStub.forceUpload()
    override fun log(event: String?, vararg extras: Any?) {
        logAndMirror(event, *extras)
    }
    override fun logJSON(event: String?, fastJson: JSONObject?) {
        logJSONAndMirror(event, fastJson)
    }
    /**
     * Append info goes only to encryptStub; debugStub never receives it.
     */
    override fun putOtherAppendLogInfo(event: String?, value: Serializable?) {
        encryptStub.putOtherAppendLogInfo(event, value)
    }
    override fun removeOtherAppendLogInfo(event: String?) = encryptStub.removeOtherAppendLogInfo(event)
    override fun shutdown() = encryptStub.shutdown()
    override fun flush() = StatisticBinder.bind(this)
}
