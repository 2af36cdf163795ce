/*
 * Wraps another CallAdapter and slips in InjectResponseCall only when the call's class name is
 * exactly retrofit2.OkHttpCall, because that wrapper reflects on that class's private members.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import retrofit2.CallAdapter
import java.lang.reflect.Type

class DelegatingCallAdapter<R, T>(private val delegate: CallAdapter<R, T>) : CallAdapter<R, T> {
    override fun responseType(): Type {
        return delegate.responseType()
    }

    override fun adapt(call: retrofit2.Call<R>): T {
        return if (call.javaClass.name == "retrofit2.OkHttpCall") {
            delegate.adapt(InjectResponseCall(call))
        } else {
            delegate.adapt(call)
        }
    }

}
