/*
 * Describes a label by three strings that default to empty, so none of them is null.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class LabelInfoVo(
    val labelUrl: String = "",
    val text: String = "",
    val textColor: String = "",
): INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90000124L
    }

}
