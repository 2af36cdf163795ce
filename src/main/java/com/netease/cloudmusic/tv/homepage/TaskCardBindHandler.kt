package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.focus.constants.binding.TvUiUniCardItemBaseBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * Bind callback of the task-centre cards: reports each card as a home resource cell, as the other
 * home blocks do.
 */
object TaskCardBindHandler : (View, CardData, TvUiUniCardItemBaseBinding) -> Unit {
    override fun invoke(p1: View, p2: CardData, p3: TvUiUniCardItemBaseBinding) {
        ElementBuilder.newBuilder(p1)
            .setElementId("cell_tv_homepage_common_model_resource")
            .createParams()
            .setCid(p2.stringId)
            .setCtype(p2.resourceType)
            .setPosition(p2.biPosition)
            .setCtrp(p2.biTransparent)
    }
}
