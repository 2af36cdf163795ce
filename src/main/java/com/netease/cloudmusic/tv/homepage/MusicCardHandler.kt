package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardItemBinding

/**
 * Focus callback of the home music cards: the card's own focus effect does all the work, so a
 * focus change needs nothing more here.
 */
object MusicCardHandler : (View, CardData, TvUiUniCardItemBinding, Boolean) -> Unit {
    override fun invoke(p1: View, p2: CardData, p3: TvUiUniCardItemBinding, p4: Boolean) {}
}
