/*
 * Extensions that close a Module or Stage by stamping endTime and a non-negative duration. An
 * object counts as ended once endTime >= startTime, so ending it again is a no-op. A supplied end
 * time earlier than the start throws in debuggable builds. Otherwise it is raised to startTime, so
 * with start 1000 and time 900 the result is endTime 1000 and duration 0.
 */
package com.netease.cloudmusic.monitor.startup

import com.netease.cloudmusic.utils.AppUtils

internal fun Module.end(): String {
    return end(null)
}

internal fun Module.end(time: Long?): String {
    if (isEnded()) {
        // Empty name signals that nothing was ended.
        return ""
    }
    this.endTime = time?.also {
        if (AppUtils.isDebuggable() && it < this.startTime) {
            throw IllegalArgumentException("Module endTime invalid")
        }
    }?.let { Math.max(it, this.startTime) } ?: System.currentTimeMillis()
    this.during = Math.max(this.endTime - this.startTime, 0)
    return this.name
}

internal fun Stage.end() {
    end(null)
}

internal fun Stage.end(time: Long?) {
    if (this.endTime >= this.startTime) {
        return
    }
    this.endTime = time?.also {
        if (AppUtils.isDebuggable() && it < this.startTime) {
            throw IllegalArgumentException("Stage endTime invalid")
        }
    }?.let { Math.max(it, this.startTime) } ?: System.currentTimeMillis()
    this.during = Math.max(this.endTime - this.startTime, 0)
}

internal fun Module.isEnded(): Boolean {
    return this.endTime >= this.startTime
}

/**
 * Appends to the existing modules rather than replacing them.
 */
fun Stage.setModules(list: List<Module>) {
    list.forEach { this.module.add(it) }
}
