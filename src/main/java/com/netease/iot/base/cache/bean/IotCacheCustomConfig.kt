/*
 * Groups the global cache switches, the per-interface options and a blacklist into one
 * configuration object that Moshi can parse.
 */
package com.netease.iot.base.cache.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Fields missing from the JSON take these defaults: all three switches on, options and blacklist
 * null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class IotCacheCustomConfig(
    /**
     * 是否支持 API 19 的版本
     */
    val enableApi19: Boolean = true,

    /**
     * 是否支持 健康状态的监控
     */
    val enableHealthMonitor: Boolean = true,

    /**
     * 各接口的缓存配置
     */
    val options: List<IotCacheApiOption>? = null,

    /**
     * 黑名单
     */
    val blacklist: List<String>? = null,

    /**
     * 是否开启拦截
     */
    val enableIntercept: Boolean = true
)
