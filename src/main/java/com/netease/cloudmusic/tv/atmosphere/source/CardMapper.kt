/*
 * Converts a RecommendBlockVo into the CardData that the TV presenters show, and converts a
 * CardData into a LiveModel.
 */
package com.netease.cloudmusic.tv.atmosphere.source

import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.TagInfo
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo

fun toCardData(cardVO: RecommendBlockVo, videoId: Long? = null, tagInfo: TagInfo? = null,
    deliveryCode: String? = null, currentDeliveryCode: String? = null): CardData {
    // A resourceId that is not a number becomes id 0.
    val videoId0 = cardVO.resourceId.toLongOrNull() ?: 0L
    return CardData(
        id = videoId0,
        title = cardVO.title,
        subTitle = cardVO.subTitle,
        detail = cardVO.imageInfo?.onImageText ?: "",
        coverUrl = cardVO.imageInfo?.url ?: "",
        targetUrl = cardVO.interactive?.target ?: "",
        isSelected = videoId == videoId0 && (videoId0 != 0L || deliveryCode == currentDeliveryCode),
        tagInfos = if (tagInfo != null) listOf(tagInfo) else null,
    )
}

fun toLiveModel(data: CardData): LiveModel {
    return LiveModel(id = data.id.toString(), type = 10, posterUrl = data.coverUrl)
}
