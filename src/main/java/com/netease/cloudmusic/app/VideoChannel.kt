/*
 * Holds one video channel's id, name, type and tab flag, and is passed only by Java serialization
 * with a fixed serialVersionUID.
 */
package com.netease.cloudmusic.app

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoChannel(
    var alg: String? = null,
    var channelId: Int = 0,
    var channelName: String? = null,
    var selectTab: Boolean = true,
    var type: Int = 0
) : Serializable, INoProguard
{
    companion object {
        private const val serialVersionUID: Long = -29
    }

}
