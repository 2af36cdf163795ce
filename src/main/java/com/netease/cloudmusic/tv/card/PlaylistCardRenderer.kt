/*
 * Fills a playlist or video item binding. It sets the formatted play count, the title texts, the
 * duration and a rounded panel background. It then hands the cover URL, sized to the foreground
 * image, to ImageMaskHelper together with the cover and divider views. On low-end devices it also
 * swaps in fixed text color lists.
 */
package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.binding2.TvPlaylistItemBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

fun bindPlaylistCard(
    binding: TvPlaylistItemBinding,
    focusStyle: ImageMaskHelper,
    data: CardData,
    isLowEndDevice: Boolean
) {
    binding.timeText.text = NeteaseMusicUtils.formatPlayCount(data.playCount)
    binding.divider4.background = DrawableFactory2.createPanelBackground(ViewUtils.dp2pxFloatInt(15))
    binding.countText.text = data.title
    binding.titleText.text = data.subTitle
    binding.subtitleText.text = NeteaseMusicUtils.formatDuration(data.duration.toInt())
    // 计算目标尺寸
    val targetWidth = DisplayUtils.dpToPx(272f)    // 前景图宽度
    val targetHeight = DisplayUtils.dpToPx(153f)   // 前景图高度
    // The URL is sized to the 272x153dp foreground in pixels. A null result becomes an empty
    // string at the next line, so loadMaskedImage always gets a non-null URL.
    val commonUrl = ImageUrlUtils.getImageUrl(data.coverUrl, targetWidth, targetHeight)
    val url = commonUrl ?: ""

    // 使用 ImageMaskHelper 加载封面图片
    focusStyle.loadMaskedImage(
        url,
        binding.cover,
        binding.divider2,
        binding.divider3,
        binding.divider1,
        15f,
        isLowEndDevice
    )

    // 处理文字颜色变化
    if (isLowEndDevice) {
        // Text colors are only overridden when isLowEndDevice is true. Otherwise the views keep
        // whatever colors they already carry.
        binding.countText.setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
        binding.titleText.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
        binding.subtitleText.setTextColor(CardStyleHelper.DETAIL_TEXT_COLORS)
    }
}
