/*
 * A serializable titled group of CarPlayListDetailVo entries. The list defaults to null rather
 * than to an empty list.
 */
package com.netease.cloudmusic.recommend.playlist.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CarPlayListVo(
    val title: String? = "",
    val carPlayListDetailVOList: MutableList<CarPlayListDetailVo>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -74
    }
}
