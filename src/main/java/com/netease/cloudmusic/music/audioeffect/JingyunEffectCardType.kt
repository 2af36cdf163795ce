/*
 * Serializable effect entry holding an id, a name, a tag code and two images, with a fixed
 * serialVersionUID.
 */
package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class JingyunEffectCardType(
    val id: Long,
    val image: Image,
    val image4k: Image4k,
    val name: String,
    val tagCode: String
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -69
    }
}
