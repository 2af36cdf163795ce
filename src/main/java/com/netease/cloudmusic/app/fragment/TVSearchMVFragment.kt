/*
 * Shows paged video search results in a grid of info cards. For each keyword the view model emits,
 * it clears the adapter, cancels the previous paging collection, starts a new one and then reports
 * the search. Card clicks open the video player and artist clicks record a click event, both
 * through the presenter built in createAdapter.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class TVSearchMVFragment : TVSearchPageFragmentBase<CardData>() {
    private val pageType = 2
    private val searchType = "video"
    private var searchJob: Job? = null

    override fun createAdapter(): PagingCardAdapter<CardData> {
        val showConfig = InfoCardPresenter.InfoConfig(
            ViewUtils.dp2pxInt(446),
            InfoCardPresenter.ShowType.MV_TYPE,
            true
        )
        // CardDiffCallback never treats items as equal, so each submitted page rebinds every card.
        return PagingCardAdapter(
            InfoCardPresenter(
                VideoClickAction,
                ArtistClickAction,
                showConfig
            ),
            CardDiffCallback()
        )
    }

    override val topFadeThreshold: Int get() = pageType

    override val defaultKeyword: String get() = searchType

    override fun initViews() {
        super.initViews()
        // vierGrid is the grid found by the song-list id, used here for video cards with 10 dp
        // between rows.
        val vierGrid = requireView().findViewById<TVVerticalGridView>(ResourceIds.tvSearchSongList)
        vierGrid.setVerticalMargin(ViewUtils.dp2pxInt(10))
        ElementBuilder.newBuilder(view).setPageId("page_tv_search_video")
    }

    override fun bindData() {
        viewModel.keywordLiveData.observe(viewLifecycleOwner, Observer<String> { keyWords ->
            // Clear the previous results before loading the pages for the new keyword
            songAdapter?.submitData(lifecycle, PagingData.empty())
            // Cancelling the old job stops an earlier keyword's flow from submitting stale pages
            // after the new search starts.
            searchJob?.cancel()
            searchJob = lifecycleScope.launchWhenCreated {
                // collectLatest abandons a page still being submitted when a newer PagingData
                // arrives.
                viewModel.pageSearchAlbums(keyWords).collectLatest {
                    songAdapter?.submitData(it)
                }
            }
            reportSearch()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val playAll = requireView().findViewById<TVButton>(ResourceIds.playAll)
        // The play-all button is hidden on this video tab.
        playAll.setVisibility(View.GONE)
        val listFadingTop = requireView().findViewById<View>(ResourceIds.listFadingTop)
        ViewUtils.setMarginTop(listFadingTop, ViewUtils.dp2pxInt(10))
    }

    override fun onSearchClick(view: View) {
    }
}
