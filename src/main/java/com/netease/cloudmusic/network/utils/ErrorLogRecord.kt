/*
 * Holds an error message together with the basic log fields of one request.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorLogRecord(
    val logBasic: LogRecordBasic,
    val error: String
) : INoProguard
