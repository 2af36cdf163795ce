/*
 * Builds a CardData for a video search result and replaces any missing id, text or cover with an
 * empty string.
 */
package com.netease.cloudmusic.app.card.mapper

import com.netease.cloudmusic.meta.SearchVideoInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils

object VideoCardMapper {
    fun toCardData(videoInfo: SearchVideoInfo): CardData {
        return CardData(
            stringId = videoInfo.id ?: "",
            title = videoInfo.resource?.mlogBaseData?.text ?: "",
            coverUrl = videoInfo.resource?.mlogBaseData?.coverUrl ?: "",
            subTitle = videoInfo.resource?.mlogBaseData?.let {
                String.format(
                    ResourceHelper.getString(R.string.dgl),
                    NeteaseMusicUtils.formatDuration(it.duration.toInt()),
                    videoInfo.playCount,
                    videoInfo.resource?.mlogExtVO?.artistName,
                )
            } ?: "",
            extraData = videoInfo,
        )
    }
}
