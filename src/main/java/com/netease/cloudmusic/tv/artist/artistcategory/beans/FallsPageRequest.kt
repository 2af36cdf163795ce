/*
 * A serializable paged request holding an optional Page and an optional condition of two tags,
 * each tag defaulting to an empty string rather than null.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.common.bean.Page

import java.io.Serializable

data class FallsPageRequest(
        val rpcPage: Page? = null,
        var condition: ConditionVO? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90008349L
    }

    data class ConditionVO(
            val tagOne: String? = "",
            val tagTwo: String? = ""
    ) : INoProguard, Serializable
}
