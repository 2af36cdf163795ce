/*
 * Describes the fields shared by log records: a numeric log type, a request identifier and the
 * request URL.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogRecordBasic(
    /**
     * 日志类型
     */
    val logType: Int,

    /**
     * 请求的唯一标识符
     */
    val requestId: String,

    /**
     * 请求的URL
     */
    val url: String
) : INoProguard {
    /**
     * Codes for logType, 0 through 4; the class itself does not check that logType is one of them.
     */
    companion object {
        /**
         * 日志类型：请求
         */
        const val LOG_TYPE_REQUEST = 0

        /**
         * 日志类型：响应
         */
        const val LOG_TYPE_RESPONSE = 1

        /**
         * 日志类型：请求响应配对
         */
        const val LOG_TYPE_PAIR = 2

        /**
         * 日志类型：错误
         */
        const val LOG_TYPE_ERROR = 3

        /**
         * 日志类型：Headers映射
         */
        const val LOG_TYPE_HEADERS_MAP = 4
    }
}
