/*
 * Playlist search page on TV, shown as a two-column paged grid of info cards. createAdapter
 * combines InfoCardPresenter with a click lambda that opens the playlist detail route,
 * PlaylistCardClickReporter and PlaylistDiffCallback. bindData ties the view model's keyword
 * LiveData to a paging flow and restarts the search on each keyword. initViews and
 * onActivityCreated adjust spacing, tag the page and hide the play-all button.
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
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class TVSearchPlaylistFragment : TVSearchPageFragmentBase<CardData>() {

    override val spanCount: Int
        get() = 2
    override val defaultKeyword: String
        get() = "playlist"

    override fun createAdapter(): PagingCardAdapter<CardData> {
        return PagingCardAdapter<CardData>(
            InfoCardPresenter(
                { cardView, data, _ ->
                    val guard = (activity as? ArtistDetailGuard)
                    // This is false when the host activity is not an ArtistDetailGuard or is not
                    // ready. The value is sent as the FROM_KSONG parameter.
                    val isKSongReady = guard?.isReady() ?: false
                    UrlRedirector.openRoute(
                        cardView.context, "playlist/detail", LinkedHashMap<String, String>().apply {
                            put("LIST_ID", "${data.id}")
                            // Jump to the anchored song only when the playlist carries one
                            val playList = data.extraData as? PlayList
                            // The safe cast leaves LOCATED_ID out when extraData is not a
                            // PlayList. An anchorId of 0 also leaves it out, while anchorId 123
                            // adds LOCATED_ID "123".
                            if (playList != null && playList.anchorId != 0L) {
                                put("LOCATED_ID", playList.anchorId.toString())
                            }
                            put("FROM_KSONG", isKSongReady.toString())
                        }
                    )
                },
                PlaylistCardClickReporter,
                InfoCardPresenter.InfoConfig(
                    width = dp2pxInt(446),
                    useOuterBorder = true
                )
            ),
            PlaylistDiffCallback()
        )
    }

    override fun initViews() {
        super.initViews()
        val recyclerView = requireView().findViewById<TVBaseGridView>(R.id.tvSearchSongList)
        recyclerView.setVerticalMargin(dp2pxInt(10))

        ElementBuilder.newBuilder(view).setPageId("page_tv_search_playlist")
    }

    private var searchJob: Job? = null

    override fun bindData() {
        viewModel.keywordLiveData.observe(viewLifecycleOwner) {
            // Submitting empty PagingData first removes the previous keyword's cards right away,
            // before the new search emits anything.
            songAdapter?.submitData(lifecycle, PagingData.empty())
            // Cancelling the earlier job stops its collection, so an old search can no longer
            // submit pages after a new keyword arrives.
            searchJob?.cancel()
            searchJob = lifecycleScope.launchWhenCreated {
                // collectLatest drops work on an older PagingData as soon as a newer one is
                // emitted.
                viewModel.pageSearchPlaylists(it).collectLatest {
                    songAdapter?.submitData(it)
                }
            }
            reportSearch()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val playAll = requireView().findViewById<TVButton>(R.id.playAll)
        // The shared layout's play-all button is hidden here, and the top fade view is moved down
        // 10dp.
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
