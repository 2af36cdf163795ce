/*
 * Tells Retrofit which body type to decode and wraps each adapted Call in ApiResultCallDelegate,
 * whose enqueue routes replies through TraceIdCallback.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

class TraceIdCallAdapter<T>(private val responseType: Type) : CallAdapter<ApiResult<T>, Call<ApiResult<T>>> {

    /**
     * 这里是http返回值的类型，也就是Call<ApiResult<T>>中ApiResult<T>的类型
     */
    override fun responseType(): Type {
        // This type is already resolved by the factory, for example ApiResult<User>.
        return responseType
    }

    /**
     * 返回代理后的call对象
     */
    override fun adapt(call: Call<ApiResult<T>>): Call<ApiResult<T>> {
        return ApiResultCallDelegate(call)
    }
}
