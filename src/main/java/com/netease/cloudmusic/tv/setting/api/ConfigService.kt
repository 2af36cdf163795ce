package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.setting.protocolmodel.SettingConfig

import retrofit2.http.POST as o

/**
 * Suspend call; ApiResult wraps the SettingConfig payload.
 */
interface ConfigService {

    @o("/api/music/multi/terminal/setting/config")
    suspend fun getSettingConfig(): ApiResult<SettingConfig>

}
