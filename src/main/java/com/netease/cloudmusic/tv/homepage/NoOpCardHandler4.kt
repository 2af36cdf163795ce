package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.TvContainerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * 空实现：卡片焦点处理
 */
object NoOpCardHandler4 : (View, CardData, TvContainerBinding, Boolean) -> Unit {
    /**
     * Empty body, so focus changes on a card get no extra handling.
     */
    override fun invoke(p1: View, p2: CardData, p3: TvContainerBinding, p4: Boolean) {}
}
