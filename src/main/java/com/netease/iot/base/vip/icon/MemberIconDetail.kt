/*
 * Describes one icon by its url and its float width and height; width and height default to 0f.
 */
package com.netease.iot.base.vip.icon

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MemberIconDetail(var url:String = "",var width:Float = 0f, var height:Float = 0f)
    : Serializable ,INoProguard{
    companion object {
        private const val serialVersionUID = -601868510L
    }
}
