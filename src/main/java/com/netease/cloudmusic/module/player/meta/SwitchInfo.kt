/*
 * Groups four serializable Info switches (song, dj, single and songVolumeMax), each null until
 * assigned, so a missing section reads as null.
 */
package com.netease.cloudmusic.module.player.meta

import androidx.annotation.Keep
import java.io.Serializable

@Keep
@Suppress("unused")
class SwitchInfo : Serializable {

    companion object {
        private const val serialVersionUID: Long = -90028671

    }

    var song: Info? = null
    var dj: Info? = null
    var single: Info? = null
    var songVolumeMax: Info? = null
}
