/*
 * Holds an empty focus-change callback for grid banner cards, so focus events there trigger
 * nothing.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object GridNoopHandler {
    fun ignoreClick(view: View, data: CardData, binding: TvUiUniCardBannerBinding, hasFocus: Boolean) {}
}
