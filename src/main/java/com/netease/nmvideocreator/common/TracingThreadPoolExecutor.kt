/*
 * Extends ThreadPoolExecutor so that, while the shared tracingEnabled flag is on, each submitted
 * runnable gets a TaskStatus keyed by its hashCode. execute adds that status to runningTasks.
 * beforeExecute looks it up and reports the start to the monitor. afterExecute moves it into a
 * bounded finishedTasks list and reports the finish. Each instance stays in a companion registry
 * until it is shut down.
 */
package com.netease.nmvideocreator.common

import android.os.SystemClock
import java.util.Collections
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * <p>
 * 自定义上报线程池，增加任务提交、开始与结束的追踪功能
 */
class TracingThreadPoolExecutor(
    corePoolSize: Int, maximumPoolSize: Int,
    keepAliveTime: Long, unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory, handler: RejectedExecutionHandler,
) : ThreadPoolExecutor(
    corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
    DelegatingRejectionHandler(handler)
) {

    /**
     * Both lists are changed only while holding the runningTasks lock, which also guards
     * finishedTasks.
     */
    val runningTasks by lazy { ArrayList<TaskStatus>() }
    val finishedTasks by lazy { ArrayList<TaskStatus>() }

    val monitor by lazy { TaskMonitor(this) }

    /**
     * Uses the default thread factory and AbortPolicy, which the primary constructor still wraps
     * in DelegatingRejectionHandler.
     */
    constructor(
        corePoolSize: Int, maximumPoolSize: Int,
        keepAliveTime: Long, unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
    ) : this(
        corePoolSize, maximumPoolSize,
        keepAliveTime, unit, workQueue,
        Executors.defaultThreadFactory(), ThreadPoolExecutor.AbortPolicy()
    )

    init {
        // Registered on construction and removed by shutdown or shutdownNow, so a pool that is
        // never shut down stays in this list.
        instances.add(this)
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        if (!tracingEnabled) {
            return
        }
        r?.let { runnable ->
            val taskStatus = synchronized(
                runningTasks
            ) {
                // Matches by hashCode, so when pending entries share a hash the earliest added one
                // is taken.
                val task = runningTasks.firstOrNull { it.id == runnable.hashCode() }
                task?.let {
                    runningTasks.remove(task)
                    // Caps the list at maxFinishedTasks: with 10 entries stored, the next finish
                    // removes index 0, the oldest, before appending.
                    if (finishedTasks.size >= maxFinishedTasks) {
                        finishedTasks.removeAt(0)
                    }
                    finishedTasks.add(task)
                }
                task
            }
            // Runs after the lock is released, so monitor work does not hold up threads waiting on
            // runningTasks.
            taskStatus?.let {
                it.elapsedTime = SystemClock.elapsedRealtimeNanos()
                it.setCause(t)
                monitor.onTaskFinished(it)
            }
        }
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        if (!tracingEnabled) {
            return
        }
        r?.let { runnable ->
            val status = synchronized(runningTasks) {
                runningTasks.firstOrNull { it.id == runnable.hashCode() }
            }
            status?.let {
                it.endTime = SystemClock.elapsedRealtimeNanos()
                it.setCancelled(true)
                monitor.onTaskStarted(it)
            }
        }
    }

    override fun execute(command: Runnable?) {
        if (tracingEnabled) {
            command?.let {
                val taskStatus = TaskStatus(command.hashCode())
                if (stackCaptureEnabled) {
                    // Created on the submitting thread, so it records the caller's stack rather
                    // than the worker's.
                    taskStatus.error = Throwable()
                }
                taskStatus.startTime = SystemClock.elapsedRealtimeNanos()
                synchronized(
                    runningTasks
                ) {
                    runningTasks.add(taskStatus)
                }
            }
        }
        // Reached whether or not tracing is on. A null command skips tracing, and
        // ThreadPoolExecutor then throws NullPointerException.
        super.execute(command)
    }

    override fun shutdown() {
        super.shutdown()
        instances.remove(this)
    }

    override fun shutdownNow(): MutableList<Runnable> {
        instances.remove(this)
        return super.shutdownNow()
    }

    companion object {

        // 是否开启上报线程池检测
        private var tracingEnabled: Boolean = false

        // 是否在提交任务时记录调用栈
        private var stackCaptureEnabled: Boolean = true

        private var maxFinishedTasks = 10

        private val instances = Collections.synchronizedList(mutableListOf<TracingThreadPoolExecutor>())

    }
}
