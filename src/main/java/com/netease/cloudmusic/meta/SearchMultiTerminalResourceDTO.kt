/*
 * Pairs a search resource's id with its name; both are read-only, non-null strings that default to
 * empty.
 */
package com.netease.cloudmusic.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SearchMultiTerminalResourceDTO(
    val resourceId: String = "",
    val resourceName: String = ""
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = 2910842327477175372L
    }
}
