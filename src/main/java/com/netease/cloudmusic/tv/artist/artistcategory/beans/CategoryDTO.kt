/*
 * A serializable category entry with a name, a tag and a show flag.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.beans

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class CategoryDTO(
        val name: String = "",
        val tag: String = "",
        val show: Boolean = true
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000126L
    }
}
