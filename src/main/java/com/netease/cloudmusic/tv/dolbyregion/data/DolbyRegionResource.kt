/*
 * Describes one entry in a block's resource list, made of an id, two trp strings and optional
 * PlaylistSimple content.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.app.PlaylistSimple
import java.io.Serializable

data class DolbyRegionResource(
    var resourceId: String? = null,
    var trp_type: String? = null,
    var trp_id: String? = null,
    var mergedContent: PlaylistSimple? = null,
) : Serializable, INoProguard {

    companion object {
        /**
         * Serializing an instance with a non-null mergedContent also needs PlaylistSimple to be
         * Serializable, otherwise writing throws NotSerializableException.
         */
        private const val serialVersionUID: Long = -90018060
    }
}
