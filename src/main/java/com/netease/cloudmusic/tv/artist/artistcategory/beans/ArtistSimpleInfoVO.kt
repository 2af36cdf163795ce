/*
 * A serializable artist summary of name, id and picture URL, where every field has a default, so
 * it can be built with no arguments.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.beans

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ArtistSimpleInfoVO(
        val name: String = "",
        val id: Long = 0L,
        val picUrl: String = "",
        var biPosition: Int = 0
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -92085834L
    }
}
