/*
 * Posts this device's description as a form field and receives the blocked function codes inside
 * an ApiResult.
 */
package com.netease.cloudmusic.tv.functionblock

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BlockListApi {
    @FormUrlEncoded
    @POST("/api/music/multi/terminal/tv/function/block/list")
    suspend fun fetchFunctionBlockList(
        @Field("deviceInfo") deviceInfo: String,
    ): ApiResult<BlockFunctionResult>
}
