/*
 * Carries a video item's base fields; VideoSubPagingSource reads id, coverUrl, text and duration
 * from it, and type defaults to 3.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class MlogBaseData(
    val coverColor: Int = 0,
    val coverUrl: String = "",
    val duration: Int = 0,
    val id: Long = 0L,
    val text: String = "",
    val type: Int = 3
) : INoProguard, Serializable{
    companion object {
        private const val serialVersionUID: Long = -282448374
    }
}
