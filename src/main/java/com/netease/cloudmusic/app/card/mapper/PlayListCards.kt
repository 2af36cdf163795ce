/*
 * Converts a PlayList into the CardData for playlist search results, and keeps the search keyword
 * so the card can highlight it.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils

object PlayListCards {
    fun toCardData(vo: PlayList, keyword: String): CardData {
        return CardData(
            id = vo.id,
            title = vo.name,
            subTitle = String.format(
                ResourceHelper.getString(R.string.dg3),
                vo.musicCount,
                NeteaseMusicUtils.formatCount(vo.playCount),
                vo.createUser.nickname
            ),
            coverUrl = vo.coverImgUrl,
            tags = vo.officialTags,
            extraData = vo,
            extraParam = mapOf(
                "HIGH_LIGHT_CONTENT" to keyword,
                "RIGHT_SCORE" to vo.score,
                "THIRD_LINE_TEXT" to vo.recommendText
            ),
            baseTraceId = vo.xHeaderTraceId
        )
    }
}
