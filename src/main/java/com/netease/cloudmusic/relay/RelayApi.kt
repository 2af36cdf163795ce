/*
 * Declares the relay endpoints as Retrofit suspend calls, each returning an ApiResult. All calls
 * except getRelayConfig send form-encoded fields. submitSongList and submitPlayState take their
 * request as one prebuilt string, and pullRelayInfo posts whatever map the caller builds. The two
 * setting calls default settingKey to RELAY_SWITCH.
 */
package com.netease.cloudmusic.relay

import com.netease.cloudmusic.bean.RelayConfigVO
import com.netease.cloudmusic.bean.RelayInfoVO
import com.netease.cloudmusic.bean.RelaySettingEntity
import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface RelayApi {

    @FormUrlEncoded
    @POST("relay/setting/update")
    suspend fun settingUpdate(
        @Field("targetDeviceId") deviceId: String,
        @Field("enable") enable: Boolean,
        @Field("settingKey") settingKey: String = "RELAY_SWITCH"
    ): ApiResult<Boolean>

    @FormUrlEncoded
    @POST("relay/setting/show")
    suspend fun relaySettingShow(
        @Field("all") all: Boolean,
        @Field("settingKey") settingKey: String = "RELAY_SWITCH"
    ): ApiResult<RelaySettingEntity>

    @FormUrlEncoded
    @POST("relay/songlist/submit")
    suspend fun submitSongList(@Field("songListSubmitReq") songListSubmitReq: String): ApiResult<Any>

    @POST("relay/config/get")
    suspend fun getRelayConfig(): ApiResult<RelayConfigVO?>

    @FormUrlEncoded
    @POST("relay/play/state/submit")
    suspend fun submitPlayState(@Field("playStateSubmitReq") playStateSubmitReq: String): ApiResult<String?>

    @FormUrlEncoded
    @POST("relay/play/pull")
    suspend fun pullRelayInfo(@FieldMap requestMap: Map<String, @JvmSuppressWildcards Any>): ApiResult<RelayInfoVO?>
 }
