/*
 * Holds one response log entry as a Moshi-serialized value: log and response basics, headers and
 * body, plus split fields that default to false and 0, and size limits for body pieces.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseLogRecord(
        val logBasic: LogRecordBasic,
        val responseBasic: ResponseBasic,
        val responseHeaders: Map<String, String>,
        val responseBody: String,
        val split: Boolean = false, // 是否拆分
        val splitIndex: Int = 0, // 拆分下标, 从0开始
) : INoProguard {
        companion object {
                const val BODY_MAX_SIZE_PER_SPLIT: Int = 6000 // body每个分片的最大长度
                const val BODY_MAX_SPLITS: Int = 30 // body最大分片数
        }
}
