/*
 * Card ids come from radioId, the whole Radio is kept as extraData, and only the keyword is passed
 * in extraParam.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils

/**
 * @desc: 电台数据到卡片数据的映射
 */
object RadioCards {
    fun toCardData(vo: Radio, keyword: String): CardData {
        return CardData(
            id = vo.radioId,
            title = vo.name,
            subTitle = String.format(
                ResourceHelper.getString(R.string.dg5),
                NeteaseMusicUtils.formatCount(vo.programCount),
                NeteaseMusicUtils.formatCount(vo.playCount)
            ),
            coverUrl = vo.picUrl,
            tags = vo.officialTags,
            extraData = vo,
            extraParam = mapOf(
                "HIGH_LIGHT_CONTENT" to keyword,
            )
        )
    }
}
