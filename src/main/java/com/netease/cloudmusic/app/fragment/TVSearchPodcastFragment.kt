/*
 * Podcast search page on TV, built like the playlist page: a two-column paged grid of info cards
 * using PodcastCardClickAction, PodcastCardClickReporter and PodcastDiffCallback. For each keyword
 * from the view model, it clears the grid, cancels the previous collection job, starts collecting
 * a new paging flow and then reports the search.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.leanback.widget.TVBaseGridView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class TVSearchPodcastFragment : TVSearchPageFragmentBase<CardData>() {

    override val spanCount: Int
        get() = 2
    override val defaultKeyword: String
        get() = "voicelist"

    override fun createAdapter(): PagingCardAdapter<CardData> {
        return PagingCardAdapter<CardData>(
            InfoCardPresenter(
                PodcastCardClickAction,
                PodcastCardClickReporter,
                InfoCardPresenter.InfoConfig(
                    width = dp2pxInt(446),
                    useOuterBorder = true
                )
            ),
            PodcastDiffCallback()
        )
    }

    override fun initViews() {
        super.initViews()
        val recyclerView = requireView().findViewById<TVBaseGridView>(R.id.tvSearchSongList)
        recyclerView.setVerticalMargin(dp2pxInt(10))

        ElementBuilder.newBuilder(view).setPageId("page_tv_search_voicelist")
    }

    private var searchJob: Job? = null

    override fun bindData() {
        viewModel.keywordLiveData.observe(viewLifecycleOwner) {
            // The empty PagingData goes through the lifecycle overload, which does not suspend, so
            // old cards disappear before the new flow produces any.
            songAdapter?.submitData(lifecycle, PagingData.empty())
            searchJob?.cancel()
            searchJob = lifecycleScope.launchWhenCreated {
                // Pages come from viewModel.pageSearchUsers. collectLatest drops an older
                // PagingData as soon as a newer one arrives.
                viewModel.pageSearchUsers(it).collectLatest {
                    songAdapter?.submitData(it)
                }
            }
            reportSearch()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val playAll = requireView().findViewById<TVButton>(R.id.playAll)
        // Hides the shared layout's play-all button and moves the top fade view down 10dp.
        playAll.isGone = true

        val listFadingTop = requireView().findViewById<View>(R.id.listFadingTop)
        ViewUtils.setMarginTop(listFadingTop, dp2pxInt(10))
    }

    override fun onSearchClick(view: View) {

    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

}
