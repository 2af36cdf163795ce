/*
 * Serializable response holder pairing an optional MV id block with an optional MV card list, both
 * null by default.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MvResponseVO(
    val mvids: MvIdsVO? = null,
    val mvlists: List<MvCardVO>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -31385026212920466L
    }
}
