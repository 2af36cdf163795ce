/*
 * Two lists of CategoryDTO, first and second, carried together in one Java-serializable data
 * class.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.beans

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ArtistCategoryInfoVO(
        val first: List<CategoryDTO>,
        val second: List<CategoryDTO>
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90000040L
    }
}
