/*
 * Retrofit declaration of one form-encoded POST to hotupdate/version/get with the fields id,
 * version and productName. The caller executes or enqueues the Call and gets back an ApiResult
 * that wraps a JSONObject.
 */
package com.netease.cloudmusic.core.patch

import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HotUpdateApi {

    @FormUrlEncoded
    @POST("hotupdate/version/get")
    fun fetchVersion(
        @Field("id") id: String,
        @Field("version") version: String,
        @Field("productName") productName: String
    ): Call<ApiResult<JSONObject>>
}
