/*
 * A serializable profile of an artist for the detail page, with counts, avatar info, theme colour
 * and tags. Every field has a default, so the class also has a no-argument constructor and a
 * partial response still builds. followed, mainColor and artistTagDTOS are var so they can change
 * after loading.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.bean

import android.graphics.Color
import androidx.annotation.ColorInt
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 歌手详情页面
 */
data class ArtistHomeInfoVO(
    val name: String = "",                          // 歌手名字
    val id: Long = 0L,                              // 歌手ID
    val briefDesc: String = "暂无简介",              // 歌手描述
    val picUrl: String = "",                        // 歌手封面图片
    val alias: String = "",                         // 别名
    var followed: Boolean = false,                  // 是否已经关注
    val musicSize: Int = 0,                         // 单曲数量
    val albumSize: Int = 0,                         // 专辑数量
    val mvSize: Int = 0,                            // MV数量
    val fansCount: Int = 0,                         // 歌手粉丝数
    val avatarDetail: AvatarDetailVO? = null,       // 头像特殊信息
    @ColorInt var mainColor: Int = Color.BLACK,     // 主题颜色
    val identifyTag: List<String>? = listOf(),        // 官方标签
    var artistTagDTOS: List<ArtistTagDTO>? = listOf() // 标签
) : Serializable, INoProguard {
    companion object {
        /**
         * A fixed id keeps serialized copies readable while the fields stay compatible.
         */
        private const val serialVersionUID = -90000108L
    }
}
