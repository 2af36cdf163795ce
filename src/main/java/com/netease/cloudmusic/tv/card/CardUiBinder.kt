/*
 * Fills a video card from CardData in one of two layouts chosen by config.iconPadding. With 0 it
 * shows a title, subtitle, icon and play count; with 1 those views are hidden and a single info
 * text plus a selection mark are used instead. applyInfoLayout sets visibility, and renderCard
 * writes the content. The cover image is loaded whatever the value is.
 */
package com.netease.cloudmusic.tv.card

import android.view.View
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardVideoBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

object CardUiBinder {

    fun applyInfoLayout(binding: TvUiUniCardVideoBinding, config: UniVideoCardPresenter.UniCardConfig) {
        // Only the value 1 changes visibility; any other value leaves the views as they were
        // inflated.
        if (config.iconPadding == 1) {
            binding.title.visibility = View.GONE
            binding.subTitle.visibility = View.GONE
            binding.icon.visibility = View.GONE
            binding.playCount.visibility = View.GONE
            binding.info.visibility = View.VISIBLE
        }
    }

    fun renderCard(binding: TvUiUniCardVideoBinding, data: CardData, config: UniVideoCardPresenter.UniCardConfig) {
        if (config.iconPadding == 0) {
            binding.title.text = data.title
            binding.subTitle.text = data.subTitle
            binding.icon.setImageResource(config.iconResId)
            // A non-null playCountStr is used as given; only when it is null is the numeric
            // playCount formatted.
            binding.playCount.text = data.playCountStr ?: NeteaseMusicUtils.formatPlayCount(data.playCount)
        } else if (config.iconPadding == 1) {
            binding.info.text = data.detail

            binding.selectedIc.visibility =
                if (data.isSelected) View.VISIBLE else View.GONE
        }

        // The cover is requested at 280 by 157.5 dp in both layouts.
        ImageLoader.loadImage(
            binding.image,
            data.coverUrl,
            ViewUtils.dp2pxInt(280),
            ViewUtils.dp2px(157.5f)
        )
    }
}
