/*
 * Serializable song-list submit request whose fields are all nullable and mutable; commands
 * defaults to an empty list, and isDelayUp and retransmit default to false.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SongListSubmitReq(
    var commands: ArrayList<CommandVO>? = arrayListOf(),
    var initResId: String? = null,
    var playMode: String? = null,
    var resources: ArrayList<ResourceVO>? = null,
    var sessionId: String? = null,
    var sourceId: String? = null,
    var sourceType: String? = null,
    var isDelayUp: Boolean? = false,
    var retransmit: Boolean? = false,
    var podcastAsc: Boolean? = null
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization from deriving one from the class
         * shape.
         */
        private const val serialVersionUID: Long = -199995817
    }
}
