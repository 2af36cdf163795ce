/*
 * Wraps the RecallApi Retrofit service. Each method enqueues an asynchronous call and passes its
 * outcome to an optional callback, where null stands for a failed request or a missing body.
 */
package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ServiceRegistry
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RecallLogRepository {

    /**
     * Created once per repository instance from the shared apiRetrofit.
     */
    private val api: RecallApi = ServiceRegistry.get(INetworkService::class.java)
        .apiRetrofit
        .create(RecallApi::class.java)

    /**
     * 上报回调结果，回调参数为服务端返回的 success
     */
    fun sendRecall(id: Long, status: Int, name: String?, msg: String?,
                           function: ((Boolean?) -> Unit)?) {
        api.reportCallback(id, status, name, msg).enqueue(object : Callback<ApiResult<CallbackResponse>> {
            override fun onFailure(call: Call<ApiResult<CallbackResponse>>, throwable: Throwable) {
                function?.invoke(null)
            }

            override fun onResponse(
                call: Call<ApiResult<CallbackResponse>>,
                response: Response<ApiResult<CallbackResponse>>
            ) {
                // Passes the server's success flag, or null when the body or data is missing, so
                // callers must tell null apart from false.
                function?.invoke(response.body()?.data?.success)
            }
        })
    }

    /**
     * 获取Instruction
     */
    fun fetchInstructions(function: ((List<Instruction>?) -> Unit)?) {
        // Only this method guards enqueue: an exception also yields null and is reported to
        // Monitor as RecallLogApiErr.
        try {
            api.fetchOfflineInstructions().enqueue(object : Callback<ApiResult<List<Instruction>>> {
                override fun onFailure(call: Call<ApiResult<List<Instruction>>>, throwable: Throwable) {
                    function?.invoke(null)
                }

                override fun onResponse(
                    call: Call<ApiResult<List<Instruction>>>,
                    response: Response<ApiResult<List<Instruction>>>
                ) {
                    // A missing body or data gives null, the same as a network failure.
                    function?.invoke(response.body()?.data)
                }
            })
        } catch (e: Exception) {
            function?.invoke(null)
            ServiceFacade.get(Monitor::class.java)
                .reportException("RecallLogApiErr", e)
        }
    }

    /**
     * 提交拉取的日志，仅在请求失败时回调
     */
    fun submitLog(name: String?, path: String?, function: ((Boolean?) -> Unit)?) {
        // The callback runs only on failure, with null; a response of any kind, including an error
        // status, is ignored.
        api.reportData(name, path).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, throwable: Throwable) {
                function?.invoke(null)
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
            }
        })
    }
}
