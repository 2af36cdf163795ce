/*
 * Binds the Dolby banner card. It sets the title and loads the cover at 110dp square. The banner
 * container's background is set only inside the load callback, to a blurred copy of the loaded
 * bitmap. configUI makes no changes.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.BitmapDrawable
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.BlurHelper
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardDolbyBinding
import com.netease.cloudmusic.utils.ViewUtils

fun bindDolbyBanner(t: TvUiUniCardDolbyBinding, data: CardData, config: DolbyCardPresenter.DolbyConfig) {
    t.textDolbyBanner.text = data.title
    t.coverDolbyBanner.loadImage(data.coverUrl, ViewUtils.dp2pxInt(110), ViewUtils.dp2pxInt(110)) { _, bitmap ->
        t.dolbyBannerContainer.background = BitmapDrawable(t.root.resources, BlurHelper.blurBackground(bitmap))
    }
}

fun configUI(t: TvUiUniCardDolbyBinding, config: DolbyCardPresenter.DolbyConfig) {
}
