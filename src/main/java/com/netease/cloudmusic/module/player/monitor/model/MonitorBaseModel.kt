/*
 * Helpers that close timing records. A record counts as ended once endTime reaches startTime, and
 * a stage's duration is the sum of its modules' durations.
 */
package com.netease.cloudmusic.module.player.monitor.model

//extend function
fun StageData.end(realEndTime: Long? = null) {
    if (endTime >= startTime) {
        return
    }

    endTime = realEndTime
            ?: System.currentTimeMillis()
    var t = 0L
    module.forEach {
        t += it.during
    }
    during = t
}


/**
 * Returns the name only when this call closes the module, otherwise an empty string; for example,
 * start 1000 and end 1300 give a during of 300.
 */
fun ModuleData.end(realEndTime: Long? = null) = if (!isEnd()) {
    endTime = realEndTime ?: System.currentTimeMillis()
    //小于0直接取0
    during = Math.max(endTime.minus(startTime), 0)
    name
} else {
    ""
}

fun ModuleData.isEnd(): Boolean = endTime >= startTime

fun StageData.end() {
    end(null)
}
fun ModuleData.end() {
    end(null)
}
fun StageData.setModuleList(list: List<ModuleData>) {
    list.forEach {
        module.add(it)
    }
}
