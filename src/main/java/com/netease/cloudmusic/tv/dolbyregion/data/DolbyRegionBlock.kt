/*
 * Pairs a position code with an optional DolbyConfig and a nullable list of DolbyRegionResource
 * entries, and DolbyRegionData uses it for both homepage blocks and new playlists.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DolbyRegionBlock(
    var positionCode: String? = null,
    var positionConfig: DolbyConfig? = null,
    var cioDeliveryResource: List<DolbyRegionResource>? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000085
    }
}
