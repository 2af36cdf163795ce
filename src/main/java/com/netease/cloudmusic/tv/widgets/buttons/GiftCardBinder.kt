/*
 * Binds one gift card. Gray cards have their cover and four subtitle parts faded; the texts are
 * filled from the card, the cover is sized from gift_card_width, and a 68x96dp image is requested.
 */
package com.netease.cloudmusic.tv.widgets.buttons

import com.netease.cloudmusic.binding2.CoverTextItemBinding
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

private fun CoverTextItemBinding.applyAlpha(alpha: Float) {
    cover.alpha = alpha
    subtitleText.alpha = alpha
    durationText.alpha = alpha
    playCountText.alpha = alpha
    artistText.alpha = alpha
}

fun CoverTextItemBinding.bindGiftCard(
    cardData: CardData,
) {

    apply {
        // Gray cards drop to 40% opacity, while timeText and titleText stay opaque.
        applyAlpha(if (cardData.isGray) 0.4f else 1f)
        timeText.text = cardData.title
        titleText.text = cardData.detail

        // The subtitle is split on ### into subtitle, duration, play count and artist: "a###b"
        // fills the first two and leaves the rest null, and any parts past the fourth are ignored.
        val subTitle = cardData.subTitle.split("###")
        subtitleText.text = subTitle.getOrNull(0)
        durationText.text = subTitle.getOrNull(1)
        playCountText.text = subTitle.getOrNull(2)
        artistText.text = subTitle.getOrNull(3)


        // 未配置或非正数时使用默认宽度 68dp
        val defaultWidth = (cardData
            .extraParam
            ?.get("gift_card_width") as? Int)
            .takeIf {
                it ?: 0 > 0
            } ?: 68
        // bindBlocks sums this same width for the container, so the two must stay in step; the
        // image request below stays 68dp wide whatever this width is.
        cover.apply {
            val lp = layoutParams
            lp.width = ViewUtils.dp2pxInt(defaultWidth)
            layoutParams = lp
        }
        ServiceFacade.get(IImage::class.java)
            .loadImage(
                cover, ImageUrlUtils.getImageUrl(
                    cardData.coverUrl,
                    ViewUtils.dp2pxInt(68),
                    ViewUtils.dp2pxInt(96)
                )
            )
    }
}
