package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONObject
import retrofit2.http.POST as o
import retrofit2.http.Query as t

/**
 * Responses come back as raw JSONObject because callers read the JSON arrays by index alongside
 * the Moshi-parsed model.
 */
interface DolbyApi {
    @o("music/multi/terminal/dolby/homepage/get")
    suspend fun getHomepage(): ApiResult<JSONObject>

    @o("music/multi/terminal/dolby/module/refresh")
    suspend fun refreshModule(@t("positionCode") positionCode: String): ApiResult<JSONObject>
}
