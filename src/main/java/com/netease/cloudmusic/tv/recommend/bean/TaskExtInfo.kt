/*
 * Serializable extra task data where taskKey and icon default to empty strings, while view type,
 * button title, action, status and generalizedObject stay null when absent.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TaskExtInfo(
    val taskKey: String = "",
    val icon: String = "",
    val viewType: String? = null,
    val btnTitle: String? = null,
    val action: String? = null,
    val status: Int? = null,
    val generalizedObject: String? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -192600063464L
    }
}
