package com.netease.nmvideocreator.common

import android.util.Log

/**
 * Reports each traced task of [executor] as it starts and finishes: the wait before it ran, and
 * the stack it was submitted from.
 */
class TaskMonitor(private val executor: TracingThreadPoolExecutor) {

    fun onTaskStarted(status: TaskStatus) {
        Log.d(TAG, "task ${status.id} started after ${(status.endTime - status.startTime) / 1_000_000} ms, " +
                "running ${executor.runningTasks.size}")
    }

    fun onTaskFinished(status: TaskStatus) {
        Log.d(TAG, "task ${status.id} finished at ${status.elapsedTime / 1_000_000} ms", status.error)
    }

    private companion object {
        const val TAG = "TaskMonitor"
    }
}
