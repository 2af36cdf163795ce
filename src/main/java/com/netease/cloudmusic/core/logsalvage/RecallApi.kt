package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface RecallApi {
    @POST("moyi/retrieve/data/report")
    @FormUrlEncoded
    fun reportData(
        @Field("content") content: String?,
        @Field("resource") resource: String?
    ): Call<ApiResult<Any>>

    @POST("moyi/retrieve/instruction/callback")
    @FormUrlEncoded
    fun reportCallback(
        @Field("operationId") id: Long,
        @Field("result") code: Int,
        @Field("content") content: String?,
        @Field("resource") resource: String?
    ): Call<ApiResult<CallbackResponse>>

    /**
     * This call takes no parameters, so unlike the others it is not form-encoded.
     */
    @POST("moyi/retrieve/offline/instructions/get")
    fun fetchOfflineInstructions(): Call<ApiResult<List<Instruction>>>
}
