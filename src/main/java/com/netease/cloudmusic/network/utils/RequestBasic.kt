/*
 * Three string request fields for Moshi codegen; contentLength is kept as text, not a number.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestBasic(
    val requestMethod: String,
    val protocol: String,
    val contentLength: String
) : INoProguard
