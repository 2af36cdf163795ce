/*
 * Serializable button with a title and an action string, both defaulting to empty strings rather
 * than null.
 */
package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TaskBtnVo(val title: String = "", val action: String = "") :
    Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -192600063461L
    }
}
