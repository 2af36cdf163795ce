/*
 * Retrofit endpoint that posts the form fields dolbyMark and deviceInfo to the TV homepage tab
 * path and suspends until the wrapped MainTabResponse arrives.
 */
package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TabService {
    @FormUrlEncoded
    @POST("/api/music/multi/terminal/tv/homepage/tab/get")
    suspend fun getTabs(
        @Field("dolbyMark") dolbyMark: Int,
        @Field("deviceInfo") deviceInfo: String
    ): ApiResult<MainTabResponse>
}
