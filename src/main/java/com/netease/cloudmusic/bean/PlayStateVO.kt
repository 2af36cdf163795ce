/*
 * Holds a resource's id, type and playback progress as a serializable value, with every field
 * nullable and null by default.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PlayStateVO(
    val resourceId: String? = null,
    val resourceType: String? = null,
    val progress: Long? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000050L
    }
}
