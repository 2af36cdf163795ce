/*
 * Extends ThreadPoolExecutor to record each submitted task while tracing is on. execute makes a
 * TaskRecord keyed by the runnable's hashCode, optionally holding a Throwable with the submitting
 * stack, and adds it to pendingTasks. beforeExecute looks that record up by hash and reports the
 * start through reporter. afterExecute moves the record to the bounded finishedTasks list and
 * reports the finish with any exception. Every pool constructed joins a shared companion list and
 * leaves it on shutdown or shutdownNow.
 */
package com.netease.cloudmusic.common

import android.os.SystemClock
import com.netease.cloudmusic.utils.AppUtils
import java.util.Collections
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * @Desc: 通过newCacheThreadPool 的SynchronousQueue 进行监控
 */
class MonitoredThreadPool(
    corePoolSize: Int,
    maximumPoolSize:Int,
    keepAliveTime:Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable?>,
    threadFactory: ThreadFactory,
    handler: RejectedExecutionHandler
) : ThreadPoolExecutor(
    corePoolSize,
    maximumPoolSize,
    keepAliveTime,
    unit,
    workQueue,
    threadFactory,
    RejectedHandlerWrapper(handler)
) {


    /**
     * Uses the platform default thread factory and AbortPolicy, which the primary constructor
     * wraps in RejectedHandlerWrapper.
     */
    constructor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable?>
    ) : this(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        Executors.defaultThreadFactory(),
        AbortPolicy()
    )

    constructor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable?>,
        threadFactory: ThreadFactory
    ) : this(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        threadFactory,
        AbortPolicy()
    )

    /**
     * Holds records submitted but not yet finished; its monitor also guards finishedTasks.
     */
    val pendingTasks by lazy {
        ArrayList<TaskRecord>()
    }

    /**
     * Keeps at most maxFinished records, oldest first.
     */
    val finishedTasks by lazy {
        ArrayList<TaskRecord>()
    }

    val reporter by lazy {
        TaskReporter(this)
    }

    companion object Factory {
        private val instances = Collections.synchronizedList(ArrayList<MonitoredThreadPool>())
        private var tracingEnabled: Boolean = AppUtils.isDebuggable()
        private var captureStacks: Boolean = true
        private var maxFinished: Int = 10

        @JvmStatic
        fun create(threadFactory: ThreadFactory): MonitoredThreadPool {
            // Cached-pool settings: no core threads, unbounded threads, and idle threads end after
            // 60 seconds. The SynchronousQueue hands each task straight to a thread, creating one
            // if none is idle.
            return MonitoredThreadPool(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                SynchronousQueue(),
                threadFactory
            )
        }
    }


    init {
        instances.add(this)
    }

    override fun execute(command: Runnable?) {
        if (tracingEnabled && command != null) {
            // Records are matched later only by the runnable's hashCode, so two pending runnables
            // with equal hashes resolve to whichever was added first.
            val task = TaskRecord(command.hashCode())
            if (captureStacks) {
                // A Throwable created here holds the submitting thread's stack for later
                // reporting.
                task.error = Throwable()
            }
            task.startTime = SystemClock.elapsedRealtimeNanos()
            synchronized(pendingTasks) {
                // Added before super.execute so that the worker's beforeExecute can already find
                // it.
                pendingTasks.add(task)
            }
        }
        super.execute(command)
    }


    override fun beforeExecute(thread: Thread?, runnable: Runnable?) {
        if (!tracingEnabled) {
            return
        }

        runnable?.let {
            val end = synchronized(pendingTasks) {
                pendingTasks.find {
                    it.id == runnable.hashCode()
                }
            }
            if (end != null) {
                end.endTime = SystemClock.elapsedRealtimeNanos()
                end.setCancelled(true)
                reporter.reportStarted(end)
            }
        }
    }

    override fun afterExecute(runnable: Runnable?, throwable: Throwable?) {
        if (!tracingEnabled) {
            return
        }
        runnable?.let {
            val end = synchronized(pendingTasks) {
                pendingTasks.find {
                    it.id == runnable.hashCode()
                }?.also { task->
                    pendingTasks.remove(task)
                    // With maxFinished 10 and ten records held, the eleventh evicts index 0, the
                    // oldest.
                    if (finishedTasks.size >= maxFinished) {
                        finishedTasks.removeAt(0)
                    }
                    finishedTasks.add(task)
                }
            }
            if (end != null) {
                end.elapsedTime = SystemClock.elapsedRealtimeNanos()
                end.setException(throwable)


                reporter.reportFinished(end)
            }
        }
    }

    override fun shutdown() {
        super.shutdown()
        instances.remove(this)
    }

    override fun shutdownNow(): MutableList<Runnable> {
        instances.remove(this)
        return super.shutdownNow()
    }
}
