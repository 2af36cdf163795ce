/*
 * Retrofit interface for the TV splash-screen resource request, a POST whose ad and extra info
 * travel as query parameters.
 */
package com.netease.cloudmusic.tv.commentcalender.source

import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.module.ad.AdApi
import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

interface SplashScreenApi {
    @POST("bff/multi/terminal/tv/splash/screen/res/get")
    suspend fun getSplashScreenSrc(
        @Query("adExtJson") adExtJson: String = AdApi.getAdExtInfo(),
        @Query("extInfo") extInfo: String = DolbyDetectUtils.toJson().apply {
            // Defaults are evaluated on each call, so every request sends fresh Dolby detection
            // JSON tagged with calenderVersion v2.
            put("calenderVersion", "v2")
        }.toString(),
    ): ApiResult<JSONObject>
}
