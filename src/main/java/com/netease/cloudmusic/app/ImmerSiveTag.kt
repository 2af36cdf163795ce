/*
 * Serializable data class holding a tag's id, which defaults to 0, and its optional name, trpType
 * and trpId strings.
 */
package com.netease.cloudmusic.app

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ImmerSiveTag(
    var id: Long = 0,
    var name: String? = null,
    var trpType: String? = null,
    var trpId: String? = null,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90010929L
    }
}
