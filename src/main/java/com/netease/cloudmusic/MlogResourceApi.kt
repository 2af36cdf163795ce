/*
 * Retrofit suspend endpoints that collect or uncollect an mlog resource. Each call POSTs id and
 * type as query parameters and returns an ApiResult with an untyped body.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * <p> mlog resource
 *
 */
interface MlogResourceApi {

    /**
     * 收藏/取消收藏
     */
    @POST("/api/mlog/resource/uncollect")
    suspend fun uncollect(
        @Query(value = "id") id: String,
        @Query(value = "type") type: String
    ): ApiResult<Any>

    @POST("/api/mlog/resource/collect")
    suspend fun collect(
        @Query(value = "id") id: String,
        @Query(value = "type") type: String
    ): ApiResult<Any>

}
