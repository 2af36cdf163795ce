/*
 * Serializable pair of a numeric id and a name, defaulting to zero and an empty string
 * respectively.
 */
package com.netease.cloudmusic.tv.podcasttab.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class Category(
    val id: Long = 0L,
    val name: String = ""
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -4356368106023993209L
    }
}
