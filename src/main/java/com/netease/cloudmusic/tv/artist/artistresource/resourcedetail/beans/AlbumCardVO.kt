/*
 * Album card data: every field has a default so the card can be built empty, and only biPosition
 * can change after construction.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.BaseData
import java.io.Serializable

data class AlbumCardVO(
    val name: String = "",
    val coverUrl: String = "",
    val id: Long = 0,
    var biPosition: Int=0
) : BaseData(), INoProguard, Serializable
{
   companion object {
       private const val serialVersionUID: Long = -90000023L
   }
}
