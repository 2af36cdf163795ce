/*
 * Moshi-generated JSON model for a karaoke prompt, with a required style string and optional
 * button, hint, song, top-work, user and popup-picture fields.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KaraokeDrainageInfo(
    /**
     * 展示样式
     * 具体值为三个字符串之一：famous、topOpus、relation
     */
    val style: String,
    /** 按钮文案 */
    val button: String = "",
    /**
     * 提示语
     */
    val hint: String? = "",
    /**
     * 热度数字
     * 可通过 getHotValueText 转化为"1.4w"或"58w"等格式
     */
    val songCount: Int? = 0,
    /**
     * 歌曲封面url
     */
    val songCoverUrl: String? = "",
    /** 歌曲名称 */
    val songName: String? = "",
    /** 作品列表 */
    val topOpusList: List<TopOpus>? = null,
    /** 用户列表 */
    val userList: List<User>? = null,
    /** 男性popupPic */
    val popupPicBoy: String? = "",
    /** 女性popupPic */
    val popupPicGirl: String? = ""
) {
    /**
     * Gives the song count as a non-null Int, treating a null count as zero.
     */
    fun getSongCountTime(): Int {
        return songCount ?: 0
    }
}
