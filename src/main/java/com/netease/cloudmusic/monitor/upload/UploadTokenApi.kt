/*
 * Retrofit declarations for two form-posted token endpoints, each returning a Call of ApiResult
 * that getResult can unwrap.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps Map<String, Any> free of wildcard types, which Retrofit rejects for parameters.
 */
@JvmSuppressWildcards
interface UploadTokenApi {

    @FormUrlEncoded
    @POST("nos/token/whalealloc")
    fun requestAllocToken(@FieldMap params: Map<String, Any>): Call<ApiResult<ServerUploadObject>>

    @FormUrlEncoded
    @POST("nos/token/refresh")
    fun requestRefreshToken(@FieldMap params: Map<String, Any>): Call<ApiResult<RefreshUploadTokenData>>
}
