/*
 * Immutable pair of strings; Moshi serializes it through the generated
 * ParamsEncryptPairJsonAdapter.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParamsEncryptPair(
    val originalParams: String,
    val encrypt: String
) : INoProguard
