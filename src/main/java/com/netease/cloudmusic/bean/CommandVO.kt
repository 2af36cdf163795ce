/*
 * Holds a command string with an optional preceding id and resource list, all nullable and
 * serializable.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CommandVO(val command: String? = null,
                     val preId: String? = null,
                     val resources: List<ResourceVO>? = null):Serializable,INoProguard{
    companion object {
        private const val serialVersionUID = -9980L
    }
}
