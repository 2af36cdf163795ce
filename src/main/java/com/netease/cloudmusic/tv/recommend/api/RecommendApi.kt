/*
 * Retrofit declarations for two POST endpoints of the TV home. Both send every argument as a query
 * parameter and return ApiResult<RecommendTabModuleVo>.
 */
package com.netease.cloudmusic.tv.recommend.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.recommend.bean.RecommendTabModuleVo
import retrofit2.http.POST
import retrofit2.http.Query

interface RecommendApi {

    @POST("music/multi/terminal/tv/zone/home/get")
    suspend fun getZoneHome(@Query("positionCode") positionCode: String): ApiResult<RecommendTabModuleVo>


    /**
     * Calling with cursor 0 and next null asks for the first page. lowMachine defaults to the
     * atmosphere-block switch, which is read again on each call.
     */
    @POST("music/multi/terminal/tv/homepage/get")
    suspend fun getPageData(
        @Query("cursor") cursor: Int = 0,
        @Query("next") next: String? = null,
        @Query("positionCode") positionCode: String,
        @Query("sendVipScene") sendVipScene: String? = null,
        @Query("lowMachine") lowMachine: Boolean = FunctionBlockManager.isAtmosphereBlocked()
    ): ApiResult<RecommendTabModuleVo>


}
