/*
 * Guide fields that Moshi parses from the hint's extraMap string; strings default to empty,
 * playProgress to 0 and contentType to 3.
 */
package com.netease.cloudmusic.tv.audition

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class AuditionGuideData(
    var coverUrl: String = "",
    var jumpUrl: String = "",
    var playProgress: Int = 0,
    var title: String = "",
    var contentType: Int = 3,
    var leftButtonText: String = "",
    var rightButtonText: String = "",
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000032
    }
}
