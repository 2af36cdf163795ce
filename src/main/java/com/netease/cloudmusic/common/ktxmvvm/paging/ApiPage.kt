/*
 * Describes one paging window (size, cursor, more flag) plus an optional record count, and builds
 * a first-page value through create.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import com.netease.cloudmusic.utils.AppUtils
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class ApiPage(
    val size: Int = 20,
    val cursor: String,
    val more: Boolean = false
) {

    var recordCount: Int? = 0
        get() {
            return field
        }

    /**
     * recordCount is left out of this JSON text.
     */
    override fun toString(): String {
        val obj = JSONObject()
        obj.put("size", size)
        obj.put("cursor", cursor)
        obj.put("more", more)
        return obj.toString()
    }

    companion object {
        /**
         * Sizes of zero or less throw in debuggable builds; otherwise it retries with 20, so
         * create(-5) gives size 20 with an empty cursor.
         */
        fun create(size: Int = 20): ApiPage {
            if (size <= 0) {
                if (AppUtils.isDebuggable()) {
                    throw RuntimeException("illegality param size $size")
                }
                return create(20)
            }
            return ApiPage(
                size = size,
                cursor = "",
                more = false
            )
        }
    }
}
