package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.Call
import retrofit2.Callback

/**
 * Every Call method except enqueue goes straight to delegate, so execute() and clone() skip the
 * trace id callback.
 */
class ApiResultCallDelegate<T>(private val delegate: Call<ApiResult<T>>) :
    Call<ApiResult<T>> by delegate {
    override fun enqueue(callback: Callback<ApiResult<T>>) {
        // 委托给原始call，只在回调外包一层TraceIdCallback
        delegate.enqueue(TraceIdCallback(callback))
    }
}
