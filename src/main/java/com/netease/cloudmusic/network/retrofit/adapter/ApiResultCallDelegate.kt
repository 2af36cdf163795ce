package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.Call
import retrofit2.Callback

/**
 * Every Call method except enqueue and clone goes straight to delegate, so execute() skips the
 * trace id callback; clone() returns a wrapped clone.
 */
class ApiResultCallDelegate<T>(private val delegate: Call<ApiResult<T>>) :
    Call<ApiResult<T>> by delegate {
    override fun enqueue(callback: Callback<ApiResult<T>>) {
        // 委托给原始call，只在回调外包一层TraceIdCallback
        delegate.enqueue(TraceIdCallback(callback))
    }

    override fun clone(): Call<ApiResult<T>> = ApiResultCallDelegate(delegate.clone())
}
