package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.uikit.tv.databinding.TvUiUniCardReommendBinding

/**
 * Low-effect devices get the focus-based title colours, as the square cards do.
 */
fun TvUiUniCardReommendBinding.configUI(config: RecommendPresenter.RecommendConfig) {
    if (config.isLowMachine) {
        title.setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
    }
}

/**
 * The cover is requested at the size the layout gives the image view.
 */
fun TvUiUniCardReommendBinding.render(data: CardData, config: RecommendPresenter.RecommendConfig) {
    configUI(config)
    title.text = data.title
    subTitle.text = data.subTitle
    image.loadImage(data.coverUrl, image.layoutParams.width, image.layoutParams.height)
}
