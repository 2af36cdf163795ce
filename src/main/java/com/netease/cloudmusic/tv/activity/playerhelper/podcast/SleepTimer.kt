/*
 * Runs an auto-close countdown on the main thread and pushes the remaining seconds to registered
 * callbacks. restoreFromPlayback reads the stored duration and start time, works out what is left
 * and restarts the countdown from that value. tickRunnable then reposts itself through the shared
 * handler until the count reaches zero. currentSeconds is the state shared by restoring and
 * ticking, and stopTicking removes any pending tick.
 */
package com.netease.cloudmusic.tv.activity.playerhelper.podcast

import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NeteaseMusicUtils

class SleepTimer {

    private val listeners = mutableListOf<((Int) -> Unit)?>()
    private val handler = Handler(Looper.getMainLooper())
    private var currentSeconds = 0

    private val slowTickDelay = 60_000L
    private val tickDelay = 1_000L

    // Counts down a minute at a time while at least two minutes remain, then second by second
    private val tickRunnable = object : Runnable {
        override fun run() {
            if (currentSeconds > 0) {
                if (currentSeconds >= 120) {
                    currentSeconds -= 60
                    listeners.forEach { it?.invoke(currentSeconds) }
                    // Example: starting at 150, the first tick fires after 60s, drops the count to
                    // 90 and notifies; the next delay is then 1s.
                    handler.postDelayed(this, computeDelay(currentSeconds))
                } else {
                    currentSeconds -= 1
                    // Per-second steps notify only within the last minute, so listeners hear
                    // nothing from 89 down to 61; once 0 is reported, the reposted run finds 0 and
                    // the chain ends.
                    if (currentSeconds <= 60) {
                        listeners.forEach { it?.invoke(currentSeconds) }
                    }
                    handler.postDelayed(this, computeDelay(currentSeconds))
                }
            }
        }
    }

    private fun computeDelay(seconds: Int): Long {
        return if (seconds >= 120) slowTickDelay else tickDelay
    }

    private fun startTicking(seconds: Int) {
        currentSeconds = seconds
        listeners.forEach { it?.invoke(seconds) }
        handler.postDelayed(tickRunnable, computeDelay(seconds))
    }

    fun stopTicking() {
        handler.removeCallbacks(tickRunnable)
    }

    fun restoreFromPlayback() {
        NeteaseMusicUtils.getAutoCloseTime()?.let {
            if (it.first == null || it.second == null) {
                return
            }
            val passed = (System.currentTimeMillis() - it.second!!) / 1000
            IotLogger.recordDebug("CountDownTimer", "passed: $passed")
            IotLogger.recordDebug("CountDownTimer", "currentTime: ${System.currentTimeMillis()}")
            IotLogger.recordDebug("CountDownTimer", "second: ${it.second}")
            // first is used as a duration in milliseconds and second as a start timestamp; e.g.
            // 600000 ms started 90 s ago leaves 510 s, and an overdue timer is clamped to 0.
            val remaining = (it.first!! / 1000 - passed).toInt()
            currentSeconds = if (remaining < 0) 0 else remaining
            stopTicking()
            startTicking(currentSeconds)
        }
    }

    @Synchronized
    fun addListener(listener: ((Int) -> Unit)?) {
        // Duplicates are ignored and null entries are allowed; the ticking code skips nulls
        // through safe calls.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeListener(listener: ((Int) -> Unit)?) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
