/*
 * Moshi-serializable settings holding start and end values and a list of retry times; absent
 * fields default to zero or empty.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class StreamDowngradeConfig(
        @JvmField
        val start: Long = 0L,
        @JvmField
        val end: Long = 0L,
        @JvmField
        val retryTimes: List<Long> = emptyList()
) : INoProguard
