package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ViewUtils

/**
 * The cover is requested at 150dp by 150dp. The config argument has no effect on the size.
 */
fun render(
    binding: TvUiUniCircleCardWithTitleBinding,
    data: CardData,
    config: UniCircleCardPresenter.UniCircleCardConfig
) {
    //封面
    ImageLoader.loadImage(
        binding.image, data.coverUrl,
        ViewUtils.dp2pxInt(150),
        ViewUtils.dp2pxInt(150)
    )

    //标题
    binding.title.text = data.title
}
