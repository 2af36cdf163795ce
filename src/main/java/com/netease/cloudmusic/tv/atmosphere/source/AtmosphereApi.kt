/*
 * Declares the Retrofit endpoints for the atmosphere feature: a paged detail list for one delivery
 * code, the tab list, and a random batch. Each one is a suspending POST call that takes query
 * parameters and returns an ApiResult wrapping the parsed body.
 */
package com.netease.cloudmusic.tv.atmosphere.source

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.atmosphere.meta.AtmosphereTabVO
import com.netease.cloudmusic.tv.atmosphere.meta.AtmosphereVO
import retrofit2.http.POST
import retrofit2.http.Query

interface AtmosphereApi {

    @POST("/api/music/multi/terminal/tv/atmosphere/detail/list")
    suspend fun fetchDetailList(
        @Query("deliveryCode") deliveryCode: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): ApiResult<AtmosphereVO>

    @POST("/api/music/multi/terminal/tv/atmosphere/detail/tab/get")
    suspend fun fetchTab(): ApiResult<AtmosphereTabVO>

    /**
     * The current IDs go as one query string rather than a list.
     */
    @POST("/api/music/multi/terminal/tv/atmosphere/detail/random/get")
    suspend fun fetchRandom(
        @Query("deliveryCode") deliveryCode: String,
        @Query("currentIds") currentIds: String,
        @Query("limit") limit: Int,
    ): ApiResult<AtmosphereVO>
}
