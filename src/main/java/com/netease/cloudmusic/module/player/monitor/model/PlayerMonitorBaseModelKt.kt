/*
 * Closing helpers for PlayerJank: end stamps endTime, defaulting to now, clamps a negative
 * duration to 0, and does nothing once ended.
 */
@file:JvmName("PlayerMonitorBaseModelKt")

package com.netease.cloudmusic.module.player.monitor.model

//extend function
fun PlayerJank.end(realEndTime: Long? = null) {
    if (isEnd()) {
        return
    }

    endTime = realEndTime ?: System.currentTimeMillis()
    //小于0直接取0
    during = Math.max(endTime.minus(startTime), 0)
}

fun PlayerJank.isEnd(): Boolean {
    return endTime >= startTime
}

fun PlayerJank.end() {
    end(null)
}
