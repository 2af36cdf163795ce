/*
 * Wraps an optional list of Category values; a null list and an empty list are distinct states.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ExtProperties(
    val categoryList: List<Category>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = 8553625929442877970L
    }
}
