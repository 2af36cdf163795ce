package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.binding2.DetailHeaderBinding

internal object PodcastCardClickAction : (View, CardData, DetailHeaderBinding) -> Unit {
    override fun invoke(cardView: View, data: CardData, binding: DetailHeaderBinding) {
        onCardClick(cardView, data, binding)
    }

    fun onCardClick(cardView: View, data: CardData, binding: DetailHeaderBinding) {
        // Only the card id goes to the detail route as PODCAST_ID. The binding argument is not
        // read.
        UrlRedirector.openRoute(
            cardView.context, "TvPodcastDetailActivity", mapOf(
                "PODCAST_ID" to "${data.id}",
            )
        )
    }
}
