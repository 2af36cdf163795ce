/*
 * Declares the settings-config endpoint that ConfigApi calls with no arguments.
 */
package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.setting.protocolmodel.SettingConfig

import retrofit2.http.POST

/**
 * Suspend call; ApiResult wraps the SettingConfig payload.
 */
interface ConfigService {

    /**
     * A leading slash makes Retrofit resolve this path from the host root, ignoring any base URL
     * path.
     */
    @POST("/api/music/multi/terminal/setting/config")
    suspend fun getSettingConfig(): ApiResult<SettingConfig>

}
