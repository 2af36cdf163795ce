/*
 * Exposes one Retrofit call as LiveData of ApiResult. The request starts with the first active
 * observer, and every outcome, including HTTP errors and transport failures, is posted as an
 * ApiResult rather than thrown.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.exception.HttpCodeException
import com.netease.cloudmusic.network.retrofit.ApiResult
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Callback
import retrofit2.Response

class CallLiveData<T>(private val call: retrofit2.Call<ApiResult<T>>) : LiveData<ApiResult<T>>() {

    /**
     * This flag is set only once, so when observers leave and come back the call is not enqueued
     * again, and they receive the last posted value.
     */
    private val started = AtomicBoolean(false)

    override fun onActive() {
        super.onActive()
        if (started.compareAndSet(false, true)) {
            call.enqueue(object : Callback<ApiResult<T>> {
                override fun onResponse(call: retrofit2.Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.isSuccess) {
                                postValue(it)
                            } else {
                                // For an API-level failure, the body is kept but gains an
                                // exception built from its own code, plus the HTTP status.
                                it.exception = CMNetworkIOException(HttpCodeException(it.code))
                                it.httpCode = response.code()
                                postValue(it)
                            }
                        } ?: postValue(ApiResult<T>(0).apply {
                            httpCode = response.code()
                        })
                    } else {
                        postValue(ApiResult<T>(0).apply {
                            httpCode = response.code()
                        })
                    }
                }

                // Transport and conversion failures post the throwable wrapped in
                // CMNetworkIOException and leave httpCode unset.
                override fun onFailure(call: retrofit2.Call<ApiResult<T>>, t: Throwable) {
                    postValue(ApiResult<T>(0).apply {
                        this.exception = CMNetworkIOException(t)
                    })
                }
            })
        }
    }
}
