/*
 * Wraps a callback so that it only ever receives onResponse. Transport failures, HTTP error
 * statuses and empty bodies all become a successful Response holding ApiResult.failure, with the
 * cause wrapped in CMNetworkIOException.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult

import java.io.IOException

import logging.core.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ErrorWrappingCallback<T>(private val callback: Callback<ApiResult<T>>) :
    Callback<ApiResult<T>> {
    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
        Logger.tag("test").log("on fail : ${t.message}")
        callback.onResponse(call, Response.success(ApiResult.failure(CMNetworkIOException(t))))
    }

    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
        if (response.isSuccessful) {
            if (response.body() != null) {
                callback.onResponse(call, response)
            } else {
                // A 2xx reply with no body, such as 204, is reported the same way as a transport
                // failure.
                onFailure(call, IOException("response invalid!"))
            }
        } else {
            onFailure(call, IOException("response invalid!"))
        }
    }
}
