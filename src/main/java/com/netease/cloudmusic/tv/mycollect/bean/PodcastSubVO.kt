/*
 * Describes one subscribed podcast entry, including its list, cover, tag, voice and last program.
 * It also has mutable fields for position, trace id and device labels.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PodcastSubVO(
    val voiceListId: Long = 0,
    val voiceListName: String = "",
    val coverUrl: String = "",
    val tag: String = "",
    val voiceName: String = "",
    val voiceId: Long = 0,
    val lastProgramId: Long = 0,
    val grayDisplay: Boolean = false,
    var position: Int = 0,
    var xHeaderTraceId: String? = null,
    var multiIcon: String? = "",
    var multiOs: String? = "andrtv",
    var multiOsText: String? = "TV",
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed serialVersionUID stops Java serialization from deriving one from the class
         * shape, so compatible changes keep old streams readable.
         */
        private const val serialVersionUID: Long = -7650166153690187288
    }
}
