/*
 * Click action for podcast cards. invoke forwards to onCardClick, which opens the
 * TvPodcastDetailActivity route from the clicked card view's context.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding

internal object PodcastCardClickAction : (View, CardData, LayoutInfoItemBinding) -> Unit {
    override fun invoke(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        onCardClick(cardView, data, binding)
    }

    fun onCardClick(cardView: View, data: CardData, binding: LayoutInfoItemBinding) {
        UrlRedirector.openRoute(
            cardView.context, "TvPodcastDetailActivity", mapOf(
                "PODCAST_ID" to "${data.id}",
            )
        )
    }
}
