package com.netease.cloudmusic.tv.card

import android.graphics.Color
import com.netease.cloudmusic.focus.constants.binding.LayoutCateCardItemBinding
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 按配置设置 CateCardPresenter 卡片的图标与背景
 */
fun configureUi(binding: LayoutCateCardItemBinding, config: CateCardPresenter.Config) {
    // 1. 设置图标
    config.iconResId?.let { binding.icon.setImageResource(it) }

    // 2. 设置背景
    val root = binding.root

    // 3. 应用圆角背景
    root.background = DrawableFactory2.createButtonBackground(
        bgColor = config.bgColor,
        bgRadius = 15f,
        borderWidth = ViewUtils.dp2px(3f),
        borderColor = Color.WHITE
    )
}
