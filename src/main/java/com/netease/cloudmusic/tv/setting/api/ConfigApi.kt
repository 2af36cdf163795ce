/*
 * Fetches the settings configuration through a Retrofit service, returning the wrapped result, or
 * null when the network call throws an IOException.
 */
package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.setting.protocolmodel.SettingConfig

import java.io.IOException

object ConfigApi {

    /**
     * Built once, on the first read of service, so no Retrofit instance is created until a fetch
     * actually runs.
     */
    private val lazyService = lazy {
        RetrofitProvider.createDefaultRetrofit().create(ConfigService::class.java)
    }

    private val service: ConfigService
    get() = lazyService.value

    /**
     * Only IOException becomes null; any other exception propagates to the caller, unlike
     * UpdateApi.
     */
    suspend fun fetchSettingConfig(): ApiResult<SettingConfig>? {
        try {
            return service.getSettingConfig()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

}
