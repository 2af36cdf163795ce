/*
 * Holds one lyric material record as an immutable value whose fields all have defaults, and is
 * Serializable so instances can pass through Java serialization.
 */
package com.netease.cloudmusic.tv.playanimmode.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class LyricServerData(
    val id: Long = 0,
    val materialId: String = "",
    val materialName: String = "",
    val coverUrl: String = "",
    val materialResourceTypeDesc: String = "",
    val materialResourceType: String = "",
    val groupIds: List<Long>? = null,
    val privilege: String? = "",
    val whitelist: String? = null,
    val status: String = "",
    val operator: String = "",
    val updateTime: Long = 0
): INoProguard, Serializable {
    companion object {
        /**
         * Pins the serialized form's version, so changing it makes previously serialized instances
         * fail to deserialize.
         */
        private const val serialVersionUID: Long = -93074181L
    }
}
