/*
 * Holds one album's details; every field has a default, so an empty instance can be built, and it
 * can go through Java serialization.
 */
package com.netease.cloudmusic.tv.artist.albumlist.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class AlbumDetailVO(
    val artistName: String = "",
    val collect: Boolean = false,
    val coverUrl: String = "",
    val description: String = "",
    val id: Long = 0L,
    val name: String = "",
    val publishTime: Long = 0L,
    val songIds: List<Long>? = emptyList()
) : Serializable, INoProguard {
    companion object {
        /**
         * This fixed serialVersionUID keeps serialized instances readable while the value stays
         * unchanged.
         */
        private const val serialVersionUID: Long = -91357545
    }
}
