/*
 * Wraps one page of followed-artist records with its Page details; both default to null when the
 * response omits them.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.common.bean.Page

import java.io.Serializable

data class ArtistFollowedResult(
    val page: Page? = null,
    val records: List<Record>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000031
    }
}
