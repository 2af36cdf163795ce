/*
 * Describes one device setting entry whose fields are nullable but default to false or an empty
 * string.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class DeviceSetting(val enable: Boolean? = false, val icon: String? = "", val id: String? = "", val name: String? = "",
                         val osType: String? = ""):Serializable,INoProguard{
    companion object {
        private const val serialVersionUID = -31L
    }
}
