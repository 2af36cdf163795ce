package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult
import okhttp3.Request
import retrofit2.Response

/**
 * enqueue routes the callback through ErrorWrappingCallback and clone returns a wrapped clone;
 * execute and the rest go straight to the delegate.
 */
class ApiResultCall<T>(private val delegate: retrofit2.Call<ApiResult<T>>) : retrofit2.Call<ApiResult<T>> {
    override fun enqueue(callback: retrofit2.Callback<ApiResult<T>>) {
        delegate.enqueue(ErrorWrappingCallback(callback))
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun clone(): retrofit2.Call<ApiResult<T>> {
        return ApiResultCall(delegate.clone())
    }

    override fun execute(): Response<ApiResult<T>> {
        return delegate.execute()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): okio.Timeout {
        return delegate.timeout()
    }
}
