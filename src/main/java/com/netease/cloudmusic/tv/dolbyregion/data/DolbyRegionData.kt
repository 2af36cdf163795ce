/*
 * Top-level Dolby region payload made of a list of homepage blocks and one separate new-playlists
 * block.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbyRegionData(
    var homepageBlocks: List<DolbyRegionBlock>? =  mutableListOf(),
    var newPlaylists: DolbyRegionBlock? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -30262492971705838
    }
}
