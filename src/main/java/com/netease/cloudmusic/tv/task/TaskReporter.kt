/*
 * Sends a task-completion report to the backend in the background and, on success, notifies the
 * UI. reportTask ignores blank keys and calls the lazily built SignInApi on the IO dispatcher
 * inside the process-wide lifecycle scope. On success it switches to the main thread to show a
 * toast, post taskDoneEvent and run the caller's callback, in that order. A thrown failure is only
 * logged, and an unsuccessful response is dropped without a log.
 */
package com.netease.cloudmusic.tv.task

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.signin2.data.SignInApi
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TaskReporter {
    private const val TAG = "TaskDoneHelper"
    val taskDoneEvent = LifeLiveData(Unit)

    // 延迟初始化服务代理对象
    private val lazyService: SignInApi by lazy {
        // Built on first use, which happens on an IO thread inside reportTask.
        RetrofitProvider.createDefaultRetrofit().create(SignInApi::class.java)
    }

    /**
     * 发送任务完成通知到后台
     * @param taskKey 任务标识
     * @param onSuccess 上报成功回调
     */
    fun reportTask(taskKey: String, onSuccess: () -> Unit) {
        if (taskKey.isBlank()) return

        val scope = ProcessLifecycleOwner.get().lifecycleScope
        scope.launch(Dispatchers.IO) {
            try {
                val response = lazyService.completeTask(taskKey)

                if (response.isSuccess()) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToastResource(R.string.dfg)
                        // 有任务完成 post Unit
                        taskDoneEvent.postValue(Unit)
                        onSuccess()
                    }
                }
            } catch (e: Exception) {
                IotLogger.log(
                    TAG,
                    "task report failed: ${e.message}"
                )
            }
        }
    }
}
