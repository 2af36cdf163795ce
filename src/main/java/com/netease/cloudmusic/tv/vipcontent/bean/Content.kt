/*
 * Holds one song entry; every field has a default, so absent values still build an object.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Content (

    val artistName: String = "",
    val coverUrl: String = "",
    val labelInfoVo: LabelInfoVo? = LabelInfoVo(),
    val name: String = "",
    val songId: Int = 0
): INoProguard, Serializable {

    companion object {
        /**
         * Changing this value makes copies serialized earlier fail to deserialize.
         */
        private const val serialVersionUID = -90001745L
    }
}
