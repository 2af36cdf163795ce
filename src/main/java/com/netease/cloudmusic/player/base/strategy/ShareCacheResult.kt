/*
 * Serializable result of a share-cache decision: a switch flag and an optional id, with getDef
 * giving the off, id-less default.
 */
package com.netease.cloudmusic.player.base.strategy

import com.netease.cloudmusic.INoProguard
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class ShareCacheResult(
    val switch: Boolean = false,
    val id: String? = null
    ) : Serializable, INoProguard {
    internal companion object {
        @JvmStatic
        fun getDef(): ShareCacheResult {
            return ShareCacheResult(false, null)
        }

        private const val serialVersionUID = -90369138L
    }

}
