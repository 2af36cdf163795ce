/*
 * Holds the server's list of blocked function codes for Moshi parsing and Java serialization; a
 * missing list stays null.
 */
package com.netease.cloudmusic.tv.functionblock

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BlockFunctionResult(
    val functionBlockList: List<Int>? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000117L
    }
}
