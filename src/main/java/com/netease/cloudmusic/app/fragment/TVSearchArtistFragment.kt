/*
 * Shows artist search results as paged info cards on top of the shared search-page base. Each
 * keyword change from the view model restarts a paging flow whose pages go to an adapter built on
 * the info card presenter. A card click opens the artist detail route, while card reporting and
 * diffing come from the neighbouring artist classes.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class TVSearchArtistFragment : TVSearchPageFragmentBase<CardData>() {
    override fun createAdapter(): PagingCardAdapter<CardData> =
        InfoCardPresenter({ view, data, _ ->
            val artistDetailGuard = (activity as? ArtistDetailGuard)
            // Falls back to false when the host activity is not an ArtistDetailGuard, so the route
            // always gets a "true" or "false" string.
            val fromKsong = artistDetailGuard?.isReady() ?: false
            UrlRedirector.openRoute(
                view.context, "TVArtistDetailActivity", mapOf(
                    "ARTIST_ID" to "${data.id}",
                    "FROM_KSONG" to "$fromKsong"
                )
            )
        }, ArtistReportAction, InfoCardPresenter.InfoConfig(ViewUtils.dp2pxInt(446), InfoCardPresenter.ShowType.ARTIST_TYPE, true))
            .let {
                // Pairs the presenter with ArtistDiffCallback, whose checks always return false,
                // so no card is matched to an earlier one.
                PagingCardAdapter<CardData>(it, ArtistDiffCallback())
            }

    /**
     * The getter reads pageType on each access, so the threshold is 2 even though the field is
     * declared further down.
     */
    override val topFadeThreshold: Int
        get() = pageType

    private val pageType = 2

    override val defaultKeyword: String = "artist"

    override fun initViews() {
        super.initViews()
        val songList: TVVerticalGridView = requireView().findViewById(R.id.tvSearchSongList)
        songList.verticalMargin = ViewUtils.dp2pxInt(10)

        val builder = ElementBuilder.newBuilder(view)
        builder.setPageId("page_tv_search_artist")
    }

    private var searchJob: Job? = null

    override fun bindData() {
        viewModel.keywordLiveData.observe(viewLifecycleOwner, Observer<String> {
            // Clears the list first so the previous keyword's cards are not shown while the new
            // search loads.
            songAdapter?.submitData(lifecycle, PagingData.empty())
            // Cancelling the old job keeps the previous keyword's flow from submitting pages after
            // the new search starts.
            searchJob?.cancel()
            searchJob = lifecycleScope.launchWhenCreated {
                // collectLatest drops work on an older PagingData as soon as a newer one arrives.
                viewModel.pageSearchCards(it).collectLatest {
                    songAdapter?.submitData(it)
                }
            }
            // Runs right after the launch, not when results arrive, so one search report is sent
            // for each keyword change.
            reportSearch()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val playAll: TextView = requireView().findViewById(R.id.playAll)
        // Hides the play-all button and moves the fade view down by 10 dp; initViews also gives
        // the grid 10 dp vertical spacing.
        playAll.visibility = View.GONE
        val listFadingTop: View = requireView().findViewById(R.id.listFadingTop)
        ViewUtils.setMarginTop(listFadingTop, ViewUtils.dp2pxInt(10))
    }

    /**
     * Left empty so a search click triggers no extra action on this page.
     */
    override fun onSearchClick(view: View) {}
}
