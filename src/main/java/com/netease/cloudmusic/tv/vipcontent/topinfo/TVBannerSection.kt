/*
 * Connects a banner list to the banner view and indicator found inside the given container. The
 * first non-empty bind creates the presenter and sets up adapter, total, horizontal layout,
 * indicator count and auto-scroll. Each later non-empty bind puts the new list into that same
 * presenter and refreshes it. Empty lists are ignored.
 */
package com.netease.cloudmusic.tv.vipcontent.topinfo

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.app.presenter.TVBannerPresenter
import com.netease.cloudmusic.app.ui.TVBannerView
import com.netease.cloudmusic.app.ui.TVIndicator
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.ViewUtils

class TVBannerSection(bannerContainer: ViewGroup) {
    private val bannerView: TVBannerView = bannerContainer.findViewById(R.id.banner_view)
    private val indicator: TVIndicator = bannerContainer.findViewById(R.id.tvIndicator)

    init {
        // Set once in the constructor, so the highlight is in place before any banners are bound.
        bannerView.setFocusHighlightHelper(FocusEffects.HighlightHelper(5, false))
    }

    /**
     * Stays null until the first non-empty bind, and whether it is null chooses between the setup
     * path and the update path.
     */
    private var presenter : TVBannerPresenter? = null
    fun bindBanners(tvBanners : List<TVNewBanner>) {
        if (tvBanners.isNotEmpty()) {
            val current = presenter
            if (current == null) {
                presenter = TVBannerPresenter(
                    tvBanners, indicator, ViewUtils.dp2pxInt(574), ViewUtils.dp2pxInt(228),
                    TVBannerPresenter.BannerType.VIP_CONTENT)
                bannerView.adapter = presenter
                bannerView.setTotal(tvBanners.size)
                bannerView.layoutManager = LinearLayoutManager(bannerView.context, LinearLayoutManager.HORIZONTAL, false)
                // A single banner gets no indicator count and no auto-scroll.
                if (tvBanners.size > 1) {
                    indicator.setCount(tvBanners.size)
                    bannerView.startAutoScroll()
                }
            } else {
                // This path leaves the total, indicator count and scrolling as the first bind set
                // them.
                presenter?.banners = tvBanners
                presenter?.notifyDataSetChanged()
            }
        }
    }
}
