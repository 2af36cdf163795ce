/*
 * A response wrapper whose artistDetail is null when the reply carries none.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ArtistResult(
    val artistDetail: ArtistHomeInfoVO? = null
) : Serializable, INoProguard {
    companion object {
        /**
         * Fixed so serialized copies stay compatible.
         */
        private const val serialVersionUID = -90000050L
    }
}
