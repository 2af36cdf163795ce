/*
 * Claims only LiveData return types and returns null for others, so Retrofit tries the next
 * factory.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<ApiResult<User>> the bound is ApiResult<User>, which passes both checks,
        // while LiveData<String> fails the assignability check below.
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        val apiResultRawType = getRawType(responseType)
        if (!ApiResult::class.java.isAssignableFrom(apiResultRawType)) throw IllegalArgumentException("type returned in retrofit service must be ApiResult or its sub class")
        if (responseType !is ParameterizedType) throw IllegalArgumentException("ApiResult must have ParameterizedType")
        return LiveDataCallAdapter<Any>(responseType)
    }
}
