/*
 * Fans each logger call out to master and, only in debuggable builds, to an optional stubB, always
 * calling master first. flush reaches neither logger and binds this object with StatisticBinder
 * instead.
 */
package com.netease.cloudmusic.statistic.encrypt

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.StatisticBinder
import com.netease.cloudmusic.core.statistic.StatisticLogger
import com.netease.cloudmusic.utils.AppUtils
import java.io.Serializable

class BroadcastStatisticStub(
    private val master: StatisticLogger,
    private val stubB: StatisticLogger?
) : StatisticLogger {

    /**
     * A getter, so debuggability is checked again on every call rather than once at construction.
     */
    private val isDebug get() = AppUtils.isDebuggable()

    override fun setUserId(userId: String?) {
        master.setUserId(userId)
        // stubB may be null; the safe call then skips it without error.
        if (isDebug) stubB?.setUserId(userId)
    }

    override fun setFlushInterval(interval: Long) {
        master.setFlushInterval(interval)
        if (isDebug) stubB?.setFlushInterval(interval)
    }

    override fun forceUpload() {
        master.forceUpload()
        if (isDebug) stubB?.forceUpload()
    }

    override fun log(event: String?, vararg extras: Any?) {
        master.log(event, *extras)
        if (isDebug) stubB?.log(event, *extras)
    }

    override fun logJSON(event: String?, fastJson: JSONObject?) {
        master.logJSON(event, fastJson)
        // Both loggers receive the same JSON instance, so a change made by master is visible when
        // stubB logs it.
        if (isDebug) stubB?.logJSON(event, fastJson)
    }

    override fun putOtherAppendLogInfo(event: String?, value: Serializable?) {
        master.putOtherAppendLogInfo(event, value)
        if (isDebug) stubB?.putOtherAppendLogInfo(event, value)
    }

    override fun removeOtherAppendLogInfo(event: String?) {
        master.removeOtherAppendLogInfo(event)
        if (isDebug) stubB?.removeOtherAppendLogInfo(event)
    }

    override fun shutdown() {
        master.shutdown()
        if (isDebug) stubB?.shutdown()
    }

    override fun flush() {
        StatisticBinder.bind(this)
    }
}
