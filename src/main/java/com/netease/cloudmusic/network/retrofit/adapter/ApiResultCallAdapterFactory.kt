/*
 * Chooses a Retrofit call adapter for service methods declared as Call<ApiResult<X>> and hands
 * them to TraceIdCallAdapter, so enqueued replies get the X-TraceId header on their result. Any
 * other return type yields null, so Retrofit tries the next registered factory.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import com.netease.cloudmusic.network.retrofit.ApiResult

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ApiResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        require(returnType is ParameterizedType) {
            "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>"
        }

        val actualTypes = returnType.actualTypeArguments
        if (actualTypes == null || actualTypes.isEmpty()) {
            return null
        }
        // 获取实例的类型标记。例如Call<ApiResult<R>>对应的标记就是ApiResult<R>
        val callType = actualTypes[0]
        // 此处判断是否是ApiResult类型，如果不是，就交给其他CallAdapterFactory进行处理
        if (callType.isApiResultType()) {
            // getParameterUpperBound(0, ...) resolves the body type given to the adapter. For
            // Call<ApiResult<User>> it is ApiResult<User>, the type the converter then decodes
            // into.
            return TraceIdCallAdapter<Any>(
                getParameterUpperBound(
                    0,
                    returnType
                )
            )
        }

        return null
    }

    private fun Type.isApiResultType(): Boolean {
        return if (this is ParameterizedType) {
            this.rawType == ApiResult::class.java
        } else {
            false
        }
    }

}
