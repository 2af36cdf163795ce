/*
 * Paging metadata: a Long size, a nullable cursor that defaults to empty, and a more flag that
 * defaults to false.
 */
package com.netease.cloudmusic.multi.list.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MultiPageVo(
    var size: Long = 0,
    var cursor: String? = "",
    var more: Boolean = false
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -82036118505706L
    }
}
