package com.netease.cloudmusic.bilog

import android.view.View

/**
 * A BI log whose params are filled through a plain map callback and whose event id is set from
 * the second callback. It is sent the way BILog sends: view spm, base info, params, then the map.
 */
open class BiLogEvent(action: String) : BILog(action) {

    fun setEventId(id: String) {
        _mspm = id
    }

    fun setId(id: String) = setEventId(id)

    fun setActionId(id: String) = setEventId(id)

    fun action(id: String) = setEventId(id)

    fun setParams(params: Map<String, Any?>?) {
        params?.forEach { (key, value) -> addParam(key, value?.toString() ?: "") }
    }

    fun log(view: View?, params: ((MutableMap<String, Any>) -> Unit)?, other: (BiLogEvent.() -> Unit)? = null) {
        doBILogImp(view, { params?.invoke(this) }, other)
    }

    fun send(view: View?, params: ((MutableMap<String, Any>) -> Unit)?, other: (BiLogEvent.() -> Unit)? = null) =
        log(view, params, other)

    @Suppress("UNCHECKED_CAST")
    fun report(view: View?, params: ((MutableMap<String, Any?>) -> Unit)?, other: (BiLogEvent.() -> Unit)? = null) =
        log(view, { params?.invoke(it as MutableMap<String, Any?>) }, other)

    companion object Logger {
        fun click(): BiLogEvent = BiLogEvent("click")

        fun clickEvent(): BiLogEvent = click()

        fun impress(): BiLogEvent = BiLogEvent("impress")

        fun exposure(): BiLogEvent = impress()

        fun actionEvent(): BiLogEvent = BiLogEvent("action")
    }
}
