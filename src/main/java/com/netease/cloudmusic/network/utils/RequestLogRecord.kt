package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

/**
 * 请求日志记录。
 *
 * @property logBasic 日志记录的基本信息。
 * @property requestBasic 请求基本信息。
 * @property requestHeadsKey 请求头信息的key。
 * @property requestBody 请求报文。
 */
@JsonClass(generateAdapter = true)
data class RequestLogRecord(
    val logBasic: LogRecordBasic,
    val requestBasic: RequestBasic,
    val requestHeadsKey: Int,
    val requestBody: String
) : INoProguard
