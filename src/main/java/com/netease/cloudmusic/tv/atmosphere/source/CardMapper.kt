package com.netease.cloudmusic.tv.atmosphere.source

import com.netease.cloudmusic.tv.bean.LiveModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.TagInfo
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo

fun toCardData(cardVO: RecommendBlockVo, videoId: Long? = null, tagInfo: TagInfo? = null,
    deliveryCode: String? = null, currentDeliveryCode: String? = null): CardData {
    // A non-numeric resourceId becomes 0.
    val videoId0 = cardVO.resourceId.toLongOrNull() ?: 0L
    return CardData(
        id = videoId0,
        title = cardVO.title,
        subTitle = cardVO.subTitle,
        cornerMark = cardVO.imageInfo?.onImageText ?: "",
        coverUrl = cardVO.imageInfo?.url ?: "",
        biStr = cardVO.interactive?.target ?: "",
        isCurrent = videoId == videoId0 && (videoId0 != 0L || deliveryCode == currentDeliveryCode),
        tagInfo = if (tagInfo != null) listOf(tagInfo) else null,
    )
}

fun toLiveModel(data: CardData): LiveModel {
    return LiveModel(live_id = data.id.toString(), live_type = 10, image_url = data.coverUrl)
}
