/*
 * Holds one subscribed album's name, picture URL and id, with empty or zero defaults for missing
 * fields.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class AlbumSubListResult(
    val name: String = "",
    val picUrl: String = "",
    val id: Long = 0L
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000100
    }
}
