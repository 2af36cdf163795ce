/*
 * Records a click event for the artist part of a video search card, built from the card's attached
 * video info; it does not navigate.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.SearchVideoInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.CardData

internal object ArtistClickAction : (View, CardData, LayoutInfoItemBinding) -> Unit {
    override fun invoke(view: View, data: CardData, binding: LayoutInfoItemBinding) {
        val vi = data.extraData as SearchVideoInfo
        // Reported position is biPosition plus one, so the first card (biPosition 0) reports 1;
        // extraData must hold a SearchVideoInfo or the cast above throws.
        ElementBuilder.newBuilder(view)
            .setElementId("cell_tv_search_artist")
            .setData(vi)
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("artist")
            .setCid(vi.id)
            .setPosition(data.biPosition + 1L)
            .setCtrp("")
            .setCalg(vi.alg)
            .setTraceId(data.baseTraceId)
    }
}
