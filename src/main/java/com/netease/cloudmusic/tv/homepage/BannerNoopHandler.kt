/*
 * Holds an empty focus-change callback for banner cards, so banner focus events trigger no action.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object BannerNoopHandler {
    fun ignoreClick(view: View, data: CardData, binding: TvUiUniCardBannerBinding, hasFocus: Boolean) {
    }
}
