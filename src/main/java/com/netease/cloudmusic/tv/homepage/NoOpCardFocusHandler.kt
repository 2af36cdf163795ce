/*
 * A card focus handler that ignores the view, card data, binding and focus flag, so focus changes
 * trigger nothing.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.focus.constants.binding.TvUiUniCardItemBaseBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * 空实现：卡片焦点处理
 */
object NoOpCardFocusHandler : (View, CardData, TvUiUniCardItemBaseBinding, Boolean) -> Unit {
    override fun invoke(p1: View, p2: CardData, p3: TvUiUniCardItemBaseBinding, p4: Boolean) {}
}
