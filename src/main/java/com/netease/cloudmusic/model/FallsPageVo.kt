/*
 * Mutable, serializable paging state: an item count, a cursor string, and whether more data
 * follows.
 */
package com.netease.cloudmusic.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class FallsPageVo(
    var size: Long = 0,
    var cursor: String? = "",
    var more: Boolean = false
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -25L
    }
}
