/*
 * Declares Retrofit calls that fetch client configuration, each answered as a raw string-keyed
 * map.
 */
package com.netease.cloudmusic.core.customconfig

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ConfigApi {
    @POST("middle/clientcfg/config/full/delivery")
    fun fetchFullConfig(): Call<Map<String, Any>>

    /**
     * Sends all four arguments as form fields, so keys must already be joined into one string.
     */
    @FormUrlEncoded
    @POST("middle/clientcfg/config/pushed/list/v2")
    fun fetchPushedConfigs(
        @Field("platform") platform: String,
        @Field("moduleName") moduleName: String,
        @Field("keys") keys: String,
        @Field("version") version: Int
    ): Call<Map<String, Any>>

    @POST("middle/clientcfg/config/v2/full/delivery")
    fun fetchFullConfigV2(): Call<Map<String, Any>>
}
