/*
 * MV card data with a default for every field; biPosition is the only mutable one, and the fixed
 * serialVersionUID keeps serialized forms matching this class.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.BaseData
import java.io.Serializable

data class MvCardVO(
    val id: Long = 0,
    val coverUrl: String = "",
    val title: String = "",
    val artistName: String = "",
    val duration: Int = 0,
    val playCount: Int = 0,
    var biPosition: Int = 0,
) : BaseData(), INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -95943762
    }
}
