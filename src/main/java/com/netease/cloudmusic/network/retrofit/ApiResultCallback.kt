/*
 * Splits Retrofit's callback into two outcomes. A body that reports success goes to handleSuccess.
 * A transport failure, an HTTP error status, or a null or unsuccessful body all go to handleError.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ApiResultCallback<T> : Callback<ApiResult<T>> {
    abstract fun handleSuccess(result: ApiResult<T>)
    abstract fun handleError(result: ApiResult<T>?)

    override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
        // The throwable is wrapped in CMNetworkIOException and turned into a result, so
        // handleError never receives a raw Throwable.
        handleError(ApiResult.fromException(CMNetworkIOException(t)))
    }

    override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body?.isSuccess() == true) {
                handleSuccess(body)
            } else {
                // The body can be null here, which is why handleError takes a nullable result.
                handleError(body)
            }
        } else {
            // A non-2xx status, such as 404, has no parsed body, so a fresh result carries only
            // the HTTP code.
            handleError(
                ApiResult<T>(0).apply {
                    httpCode = response.code()
                }
            )
        }
    }
}
