/*
 * Holds deferred startup tasks and, on the first call to onFirstFrame, dispatches each one. Tasks
 * marked mainThread are posted to the main looper, and the rest are launched on
 * Dispatchers.Default through GlobalScope. Each task runs only if LaunchSpeedOptConfig enables its
 * name, and it is wrapped so that its failures are logged rather than thrown.
 */
package com.netease.cloudmusic.tv.startup

import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.LaunchSpeedOptConfig
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 首屏渲染后异步任务调度器。
 *
 * 把初始化逻辑包装成延迟任务，首屏真正出现后统一调度。
 */
object StartupDeferredTasks {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A copy-on-write list lets forEach iterate over a snapshot without a
     * ConcurrentModificationException.
     */
    private val pendingTasks = CopyOnWriteArrayList<DeferredTask>()
    @Volatile
    private var firstFrameHandled = false

    // 派发单个延迟任务；开关关闭（或读取开关失败）时直接跳过。
    private fun dispatchTask(taskName: String, block: () -> Unit, mainThread: Boolean) {
        if (!runCatching { LaunchSpeedOptConfig.isOptEnabled(taskName) }.getOrDefault(false)) {
            IotLogger.recordDebug("StartupDeferredTasks", "skip deferred task (opt disabled): $taskName")
            return
        }
        val task = SafeDeferredTask(block, taskName)
        if (mainThread) {
            // Handler.post needs a Runnable, so FunctionRunnable adapts the Kotlin function. It
            // runs later, on the main thread.
            mainHandler.post(FunctionRunnable(task))
        } else {
            GlobalScope.launch(Dispatchers.Default) { task() }
        }
    }

    /**
     * 在 Activity 显示第一帧后调用。
     *
     * 内部会把前面登记的延迟任务一次性派发执行，且只会执行一次。
     */
    @JvmStatic
    fun onFirstFrame() {
        if (firstFrameHandled) {
            return
        }
        // The flag is set before dispatch, so any later call returns at the check above.
        firstFrameHandled = true
        IotLogger.recordDebug("StartupDeferredTasks", "onFirstFrame: ${pendingTasks.size} deferred tasks registered")
        pendingTasks.forEach { dispatchTask(it.taskName, it.block, it.mainThread) }
        pendingTasks.clear()
    }

    private class SafeDeferredTask(
        private val function: () -> Unit,
        private val name: String
    ) : () -> Unit {
        override fun invoke() {
            // runCatching catches any Throwable, so a failing task neither crashes its thread nor
            // stops other tasks. Only the message is logged.
            runCatching { function() }.onFailure {
                IotLogger.warn("StartupDeferredTasks", "deferred task $name failed: ${it.message}")
            }
        }
    }

    private class FunctionRunnable(private val block: () -> Unit) : Runnable {
        override fun run() {
            block()
        }
    }

    /**
     * Stores a task's name, body and whether it runs on the main thread.
     */
    private class DeferredTask(val taskName: String, val block: () -> Unit, val mainThread: Boolean)
}
