/*
 * Fills a recent card from CardData: it sets the title and loads the cover at 205dp square. When
 * the cover's colour info arrives, it gives cardTopBg a top-rounded gradient in a darkened top
 * colour. It then rebuilds the tag container with at most one tag view.
 */
package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardRecentBinding
import com.netease.cloudmusic.utils.ViewUtils

fun TvUiUniCardRecentBinding.renderCardContent(data: CardData) {
    title.text = data.title

    ImageLoader.loadImageWithColorInfo(image, data.coverUrl, ViewUtils.dp2pxInt(205), ViewUtils.dp2pxInt(205)) { colorInfo, _ ->
        val tagColor = colorInfo?.topColorCustom?.let { ColorPalette.parseColorOr(it, 0) }
        // A value of 0 stands for no colour: when there is no colour info or no top colour,
        // flagColor stays 0 and the background is cleared below.
        val flagColor = tagColor?.let { ColorPalette.darkenColor(it) } ?: 0
        val drawable = if (flagColor == 0) {
            null
        } else {
            // The same colour fades from full alpha through 0.7 to fully transparent.
            DrawableFactory2.createTopRoundedGradient(
                ScreenDimens.titleTextSize, intArrayOf(ColorPalette.withAlpha(flagColor, 1f),
                ColorPalette.withAlpha(flagColor, 0.7f), ColorPalette.withAlpha(flagColor, 0f))
            )
        }
        // This is assigned even when it is null, so a reused binding drops the previous card's
        // background.
        cardTopBg.background = drawable
    }

    // The container is cleared first so that rebinding a reused binding does not stack tag views.
    container.removeAllViews()
    // Only the first tagInfos entry counts; if the list, that entry or its tag is null, no view is
    // added.
    data.tagInfos?.firstOrNull()?.tag?.let { tag ->
        val textView = TvUiTagView(container.context).apply {
            setTagType(1)
            setDoubleText(Pair("", tag))
        }
        container.addView(textView)
    }
}
