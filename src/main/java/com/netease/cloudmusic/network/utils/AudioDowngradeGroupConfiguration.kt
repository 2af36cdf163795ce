package com.netease.cloudmusic.network.utils

import android.annotation.SuppressLint
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

/**
 * 分组降级策略配置
 */
@SuppressLint("NoCommentError")
@JsonClass(generateAdapter = true)
data class AudioDowngradeGroupConfiguration(
        /*默认预加载重试时间间隔*/
        @JvmField
        val preloadRetryTimes: List<Long> = listOf(),
        /*默认播放降级重试时间间隔*/
        @JvmField
        val defaultRetryTimes: List<Long> = listOf(),
        /*波峰降级配置*/
        @Json(name = "peakTimes")
        @JvmField
        val streamDowngradeConfigList: List<StreamDowngradeConfig> = listOf()
) : INoProguard
