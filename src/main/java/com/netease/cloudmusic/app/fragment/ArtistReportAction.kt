/*
 * Click-policy report action for an artist search card: it reads the card's Artist and fills an
 * element named cell_tv_search_artist with the artist's id and algorithm tag and the card's trace
 * id.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.Artist
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.presenter.bean.CardData

internal object ArtistReportAction : Function3<View, CardData, LayoutInfoItemBinding, Unit>  {
    override fun invoke(view: View, data: CardData, binding: LayoutInfoItemBinding) {
        // The cast throws if extraData holds anything other than an Artist.
        val resource: Artist = data.extraData as Artist
        // The reported position is one-based, so a card with biPosition 0 is sent as 1.
        ElementBuilder.newBuilder(view)
            .setElementId("cell_tv_search_artist")
            .setData(resource)
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("artist")
            .setCid(resource.id)
            .setPosition(data.biPosition + 1)
            .setCtrp("")
            .setCalg(resource.alg)
            .setTraceId(data.baseTraceId)
    }
}
