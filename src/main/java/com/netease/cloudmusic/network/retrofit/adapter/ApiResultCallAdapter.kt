/*
 * Wraps Retrofit calls of ApiResult in ApiResultCall and reports the given type to Retrofit, so
 * Retrofit picks the matching body converter.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.CallAdapter
import java.lang.reflect.Type

class ApiResultCallAdapter<T>(private val responseType: Type) : CallAdapter<ApiResult<T>, retrofit2.Call<ApiResult<T>>> {
    override fun responseType(): Type = responseType

    override fun adapt(call: retrofit2.Call<ApiResult<T>>): retrofit2.Call<ApiResult<T>> = ApiResultCall(call)
}
