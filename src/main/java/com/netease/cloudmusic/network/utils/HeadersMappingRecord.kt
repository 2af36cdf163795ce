/*
 * Pairs an integer key with a headers string and the basic log fields of one request.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeadersMappingRecord(
    val logBasic: LogRecordBasic,
    val key: Int,
    val headersStr: String
) : INoProguard
