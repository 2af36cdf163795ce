/*
 * Names a group of device settings; the list defaults to null, the name to empty.
 */
package com.netease.cloudmusic.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Group(val deviceSettingList: List<DeviceSetting>? = null,
                 val name: String? = ""):Serializable,INoProguard{
    companion object {
        private const val serialVersionUID = -53L
    }
}
