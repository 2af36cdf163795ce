/*
 * Click reporter for podcast cards, passed to InfoCardPresenter as a function object. invoke
 * forwards to onCardClick, which sets up the card view's report builder under the search-result
 * element id with the "voicelist" content type.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding

internal object PodcastCardClickReporter : (View, CardData, LayoutInfoItemBinding) -> Unit {
    override fun invoke(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        onCardClick(cardView, data, binding)
    }

    fun onCardClick(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        // extraData must be a Radio, or the cast throws. Unlike the playlist reporter, the id,
        // position and trace id all come from the Radio rather than from CardData.
        val playList = data.extraData as Radio
        ElementBuilder.newBuilder(cardView).setElementId("cell_tv_search_result")
            .setData(playList)
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("voicelist")
            .setCid(playList.radioId)
            .setPosition(playList.showNumber)
            .setCalg(playList.alg)
            .setTraceId(playList.xHeaderTraceId)
            .setCtrp("")

    }
}
