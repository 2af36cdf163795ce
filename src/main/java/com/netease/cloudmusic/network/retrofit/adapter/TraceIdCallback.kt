/*
 * Sits between an enqueued call and the caller's callback and stamps the X-TraceId response header
 * onto successful ApiResult bodies before passing them on.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TraceIdCallback<T>(private val callback: Callback<ApiResult<T>>) : Callback<ApiResult<T>> {

    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
        callback.onFailure(call, t)
    }

    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
        if (response.isSuccessful && response.body() != null) {
            response.body()!!.apply {
                // This changes the decoded body in place; without the header, xTraceId becomes
                // null.
                xTraceId = response.raw().header("X-TraceId")
            }.also {
                // The original raw response is reused, so the status and headers reach the caller
                // unchanged.
                callback.onResponse(call, Response.success<ApiResult<T>>(it, response.raw()))
            }
        } else {
            runCatching {
                callback.onResponse(call, response)
            }
        }
    }

}
