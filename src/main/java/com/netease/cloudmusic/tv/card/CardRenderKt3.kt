package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.binding2.CaptionCoverBinding
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

fun CaptionCoverBinding.render(data: CardData) {
    // The cover URL asks for a 130 by 130 dp image in pixels, so the download matches the square
    // cover size.
    ServiceFacade.get(IImage::class.java).loadImage(
        cover, ImageUrlUtils.getImageUrl(
            data.coverUrl,
            ViewUtils.dp2pxInt(130), ViewUtils.dp2pxInt(130)
        )
    )
    tvNum.text = NeteaseMusicUtils.formatPlayCount(data.playCount)
}

// The play count shows in the caption view.
private val CaptionCoverBinding.tvNum get() = caption
