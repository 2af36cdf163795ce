package com.netease.cloudmusic.tv.card

import android.graphics.drawable.BitmapDrawable
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.BlurHelper
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.binding2.TvBannerBinding
import com.netease.cloudmusic.utils.ViewUtils

fun bindDolbyBanner(t: TvBannerBinding, data: CardData, config: DolbyBannerPresenter.CardConfig) {
    t.textDolbyBanner.text = data.title
    // The cover loads at 110dp square, and the container background switches to a blurred copy
    // only once that bitmap arrives.
    t.coverDolbyBanner.loadImage(data.coverUrl, ViewUtils.dp2pxInt(110), ViewUtils.dp2pxInt(110)) { _, bitmap ->
        t.dolbyBannerContainer.background = BitmapDrawable(t.root.resources, BlurHelper.blurBackground(bitmap))
    }
}

fun configUI(t: TvBannerBinding, config: DolbyBannerPresenter.CardConfig) {
}
