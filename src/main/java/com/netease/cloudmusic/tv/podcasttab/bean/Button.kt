/*
 * Holds an action string and its action type as a serializable value; both default to empty
 * strings.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Button(
    val action: String = "",
    val actionType: String = "",
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = 8405784630385886664L
    }
}
