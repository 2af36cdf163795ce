/*
 * Adapts a Retrofit call into CallLiveData and reports the ApiResult type it was given, so
 * Retrofit picks the converter for the body.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.CallAdapter
import java.lang.reflect.Type

class LiveDataCallAdapter<T>(private val responseType: Type) : CallAdapter<ApiResult<T>, LiveData<ApiResult<T>>> {
    override fun responseType(): Type = responseType

    override fun adapt(call: retrofit2.Call<ApiResult<T>>): LiveData<ApiResult<T>> = CallLiveData(call)
}
