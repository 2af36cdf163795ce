/*
 * Holds billBoardId and rank ints plus category, name and target strings; ints default to zero,
 * strings to empty.
 */
package com.netease.cloudmusic.tv.podcast.detail.bean

import com.netease.cloudmusic.INoProguard

data class ToplistInfo(
    val billBoardId: Int = 0,
    val category: String = "",
    val name: String = "",
    val rank: Int = 0,
    val target: String = ""
) : INoProguard
