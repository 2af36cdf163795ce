/*
 * Measures wall-clock time between successive logElapsed calls and logs it in seconds; each call
 * resets the start time, so consecutive calls time consecutive steps.
 */
package com.netease.cloudmusic.utils

import com.netease.cloudmusic.utils.IotLogger as LogUtils2

class ElapsedTimeLogger {
    private var startTime = 0L

    fun restart() {
        startTime = System.currentTimeMillis()
    }

    fun logElapsed(tag: String, info: String) {
        val endTime = System.currentTimeMillis()
        // For example, 1500 ms gives 1.5.
        val elapsedSecs = (endTime - startTime).toFloat() / (1 * 1000)
        LogUtils2.info(tag, "$info 花了 $elapsedSecs 秒")
        startTime = endTime
    }
}
