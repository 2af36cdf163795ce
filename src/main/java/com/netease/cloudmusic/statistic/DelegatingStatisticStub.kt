/*
 * Base StatisticLogger that passes each call except flush straight to a wrapped delegate, so
 * subclasses such as the one built by wrap override only the calls they change. flush instead
 * registers this wrapper with StatisticBinder.
 */
package com.netease.cloudmusic.statistic

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.StatisticBinder
import com.netease.cloudmusic.core.statistic.StatisticLogger
import java.io.Serializable

open class DelegatingStatisticStub(private val delegate: StatisticLogger) : StatisticLogger {

    override fun setUserId(userId: String?) {
        delegate.setUserId(userId)
    }

    override fun setFlushInterval(interval: Long) {
        delegate.setFlushInterval(interval)
    }

    override fun forceUpload() {
        delegate.forceUpload()
    }

    override fun log(event: String?, vararg extras: Any?) {
        // The spread operator passes the extras on as separate varargs, not as one array element.
        delegate.log(event, *extras)
    }

    override fun logJSON(event: String?, fastJson: JSONObject?) {
        delegate.logJSON(event, fastJson)
    }

    override fun putOtherAppendLogInfo(event: String?, value: Serializable?) {
        delegate.putOtherAppendLogInfo(event, value)
    }

    override fun removeOtherAppendLogInfo(event: String?) {
        delegate.removeOtherAppendLogInfo(event)
    }

    override fun shutdown() {
        delegate.shutdown()
    }

    override fun flush() {
        // flush never reaches the delegate; it binds this wrapper, so the binder holds the wrapper
        // and its overrides rather than the inner logger.
        StatisticBinder.bind(this)
    }

}
