/*
 * Pairs one batch of MultiListVo items with its paging data, and both default to null.
 */
package com.netease.cloudmusic.multi.list.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MultiPageListVo(
    var list: List<MultiListVo>? = null,
    var page: MultiPageVo? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = 3827550971908790873L
    }
}
