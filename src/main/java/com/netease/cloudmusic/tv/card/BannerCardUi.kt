/*
 * Extension functions that shape and fill a banner card binding according to
 * BannerConfig.layoutType. configUI is meant to run once when the view is created: it either sets
 * the root size or attaches the content sub-layout. render runs on each bind and loads the title
 * and images, so it depends on what configUI set up for the same layout type.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.BlurHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.limitDownScale
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.tvui.R
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerContentBinding
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 方法扩展版的UI渲染器
 * 直接为ViewBinding添加扩展方法
 */

fun TvUiUniCardBannerBinding.configUI(config: BannerCardPresenter.BannerConfig) {
    // Type 1 attaches the content sub-layout directly into root (attachToRoot true) and keeps the
    // root size it was inflated with.
    if (config.layoutType == 1) {
        TvUiUniCardBannerContentBinding.inflate(
            LayoutInflater.from(root.context),
            root,
            true
        )
    } else if (config.layoutType == 2) {
        // These layoutParams exist because the binding was inflated with a parent and attachToRoot
        // false, so the inflater generated them from that parent. Type 2 and the default share the
        // 430 dp width and differ only in height.
        val layoutParams = root.layoutParams
        layoutParams.width = ViewUtils.dp2pxInt(430)
        layoutParams.height = ViewUtils.dp2px(242f)
    } else {
        val layoutParams = root.layoutParams
        layoutParams.width = ViewUtils.dp2pxInt(430)
        layoutParams.height = ViewUtils.dp2px(159.5f)
    }
}

/**
 * 渲染卡片内容
 * 方法扩展版
 */
fun TvUiUniCardBannerBinding.render(
    data: CardData, 
    config: BannerCardPresenter.BannerConfig
) {
    // The image request size in types 2 and other is the dp size multiplied by this factor, e.g.
    // 430 × size by 242 × size for type 2.
    val size = limitDownScale(0.7f)
    
    if (config.layoutType == 1) {
        // Binds to the view that configUI attached. That view is only present when configUI ran
        // with layout type 1 on this same binding.
        val detailBinding = TvUiUniCardBannerContentBinding.bind(root.findViewById(R.id.bannerContainer))
        detailBinding.apply {
            title.text = ResourceHelper.getString(R.string.bannerContentTitle)
            subTitle.text = data.title

            // Only the 112 dp square cover is loaded here. When its bitmap arrives, a blurred copy
            // is set as the placeholder of the outer image view.
            coverImage.loadImage(
                data.coverUrl,
                ViewUtils.dp2pxInt(112),
                ViewUtils.dp2pxInt(112)
            ) { _, bitmap ->
                // 用模糊后的封面作为主图的占位图
                this@render.image.hierarchy.setPlaceholderImage(
                    BitmapDrawable(this@render.root.resources, BlurHelper.blurBackground(bitmap))
                )
            }
        }
    } else if (config.layoutType == 2) {
        cardTitle.text = data.title

        image.loadImage(
            data.coverUrl,
            ViewUtils.dp2px(430 * size),
            ViewUtils.dp2px(242 * size),
            2
        )
    } else {
        cardTitle.text = data.title

        // The request height is 142 dp scaled, while configUI sized this root to 159.5 dp.
        image.loadImage(
            data.coverUrl,
            ViewUtils.dp2px(430 * size),
            ViewUtils.dp2px(142 * size),
            2
        )
    }
}
