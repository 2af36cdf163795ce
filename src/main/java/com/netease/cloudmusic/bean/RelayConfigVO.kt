/*
 * Holds a relay on/off flag and two integer settings as a serializable value with a fixed version
 * id.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RelayConfigVO(
    val enable: Boolean,
    val radioProgressInterval: Int,
    val snapshotSize: Int
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -32L
    }
}
