package com.netease.cloudmusic.tv.artist.common.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Page(
    var cursor: String = "",
    var more: Boolean = false,
    var size: Int = 30,
    var total: Int = 0,
) : INoProguard, Serializable {

    companion object {
        /**
         * Kept fixed so Page objects serialized earlier still deserialize after compatible class
         * changes.
         */
        private const val serialVersionUID: Long = -90027071
    }

    // Takes over cursor, more and total; size is left as it is
    fun copy(other: Page) {
        cursor = other.cursor
        more = other.more
        total = other.total
    }
}
