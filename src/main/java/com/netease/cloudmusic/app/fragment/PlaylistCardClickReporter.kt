/*
 * Click reporter for playlist cards in the search grid. Because it is a function object taking
 * (View, CardData, binding), it can be passed straight to InfoCardPresenter. invoke forwards to
 * onCardClick, which sets up the clicked view's report builder with the playlist's id, algorithm,
 * trace id and position.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding

internal object PlaylistCardClickReporter : (View, CardData, LayoutInfoItemBinding) -> Unit {
    override fun invoke(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        onCardClick(cardView, data, binding)
    }

    fun onCardClick(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        // extraData must hold a PlayList, or this hard cast throws ClassCastException. The
        // reported position is biPosition plus one, so biPosition 0 is reported as 1.
        val playList = data.extraData as PlayList

        ElementBuilder.newBuilder(cardView).setElementId("cell_tv_search_playlist")
            .setData(playList)
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("list")
            .setCid(playList.id)
            .setPosition(data.biPosition + 1)
            .setCtrp("")
            .setCalg(playList.alg)
            .setTraceId(data.baseTraceId)

    }
}
