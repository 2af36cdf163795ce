package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

/**
 * 响应基本信息。
 *
 * @property code 状态码。
 * @property message 状态信息[message]。
 * @property costTime 花费时间。
 */
@JsonClass(generateAdapter = true)
data class ResponseBasic(
    val code: Int,
    val message: String? = null,
    val costTime: Long = 0L,
) : INoProguard
