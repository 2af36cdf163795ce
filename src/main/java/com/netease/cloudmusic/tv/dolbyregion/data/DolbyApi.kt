/*
 * Retrofit suspend endpoints for the Dolby zone homepage and for refreshing one module by its
 * position code.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

interface DolbyApi {
    @POST("music/multi/terminal/dolby/homepage/get")
    suspend fun getHomepage(): ApiResult<JSONObject>

    /**
     * positionCode travels as a URL query parameter on this POST.
     */
    @POST("music/multi/terminal/dolby/module/refresh")
    suspend fun refreshModule(@Query("positionCode") positionCode: String): ApiResult<JSONObject>
}
