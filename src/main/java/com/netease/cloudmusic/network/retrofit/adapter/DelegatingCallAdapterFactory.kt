/*
 * Wraps whatever adapter the later factories would choose for a return type. It never returns
 * null, so when no later factory matches, the exception from nextCallAdapter surfaces here.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Type

class DelegatingCallAdapterFactory : CallAdapter.Factory() {
    private fun <R, T> wrap(delegate: CallAdapter<R, T>): CallAdapter<R, T> {
        return DelegatingCallAdapter(delegate)
    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations)
        return wrap(delegate)
    }
}
