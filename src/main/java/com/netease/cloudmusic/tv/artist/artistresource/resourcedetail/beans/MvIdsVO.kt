/*
 * Pairs a Page with a list of resource ids kept as strings; both may be null, which is their
 * default.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.common.bean.Page
import java.io.Serializable

data class MvIdsVO(
    val page: Page? = null,
    val resourceIds: List<String>? = null
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000007L
    }
}
