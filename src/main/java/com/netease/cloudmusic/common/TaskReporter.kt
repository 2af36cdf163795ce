package com.netease.cloudmusic.common

import com.netease.cloudmusic.utils.IotLogger

/**
 * Logs the traced tasks of one pool: how long each waited before a worker took it, and when it
 * finished.
 */
class TaskReporter(private val pool: MonitoredThreadPool) {

    fun reportStarted(record: TaskRecord) {
        IotLogger.debug(TAG, "task ${record.id} started after ${(record.endTime - record.startTime) / 1_000_000}ms, " +
                "pending=${pool.pendingTasks.size}, active=${pool.activeCount}")
    }

    fun reportFinished(record: TaskRecord) {
        IotLogger.debug(TAG, "task ${record.id} finished after ${(record.elapsedTime - record.endTime) / 1_000_000}ms")
    }

    companion object {
        private const val TAG = "MonitoredThreadPool"
    }
}
