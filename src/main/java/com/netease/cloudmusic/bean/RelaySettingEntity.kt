/*
 * Wraps an optional list of Group values as a serializable setting, with the list null by default.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RelaySettingEntity(val groups: List<Group>? = null) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -97L
    }
}
