/*
 * Shows program search results as a paged grid of info cards for the keyword held in the shared
 * view model. Each keyword emission clears the grid, cancels the previous search job and collects
 * a fresh paged flow into the adapter. Clicking a card plays that one program through the play
 * guard. That guard's fallback block opens a VIP dialog whose callback posts clearEvent. The
 * clearEvent observer then refreshes the adapter and posts refreshEvent. The search button plays
 * every item the adapter has loaded so far.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.TVVerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.app.dialog.OpenVipProgramDialog
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class TVSearchProgramFragment : TVSearchPageFragmentBase<CardData>() {

    /**
     * Never reassigned here, so defaultKeyword always returns this value.
     */
    private var searchType = "voice"

    override val defaultKeyword: String
        get() = searchType

    override fun createAdapter(): PagingCardAdapter<CardData> {
        val cardPresenter = InfoCardPresenter(
            { view, data, _ ->
                val program = data.extraData as Program

                ProgramPlayGuard.playSingle(
                    view.context,
                    program,
                    PlayExtraInfo(-3L, "\u6765\u81ea\u300c\u641c\u7d22\u300d", 6)
                ) {
                    // Runs only when the guard invokes this trailing block; the dialog's callback
                    // then triggers the clearEvent observer set up in onActivityCreated.
                    OpenVipProgramDialog.show(view, data.coverUrl) {
                        viewModel.clearEvent.postValue(Unit)
                    }
                }
            },
            ClickReporter::reportClick,
            InfoCardPresenter.InfoConfig(
                width = ViewUtils.dp2pxInt(446),
                useOuterBorder = true
            )
        )
        return PagingCardAdapter(
            cardPresenter,
            DiffCallback2(),
        )
    }

    override fun initViews() {
        super.initViews()
        // The grid id is looked up after super.initViews() so the base class has already set up
        // the view.
        requireView().findViewById<TVVerticalGridView>(R.id.tvSearchSongList)
            .setVerticalMargin(ViewUtils.dp2pxInt(10))
        ElementBuilder.newBuilder(view).setPageId("page_tv_search_voice")
    }

    private var searchJob: Job? = null

    override fun bindData() {
        viewModel.keywordLiveData
            .observe(viewLifecycleOwner, Observer {
                // Submitting empty data first removes the previous keyword's cards before the new
                // query returns anything.
                songAdapter?.submitData(lifecycle, PagingData.empty())
                // Cancelling the old job stops an earlier query's flow from overwriting results
                // for the newer keyword; collectLatest likewise drops unfinished handling of
                // superseded emissions.
                searchJob?.cancel()
                searchJob = lifecycleScope.launchWhenCreated {
                    viewModel.pageSearchArtists(it).collectLatest { paingData ->
                        songAdapter?.submitData(paingData)
                    }
                }
                // Reports once per keyword emission, not per loaded page.
                reportSearch()
            })
    }

    override fun onSearchClick(view: View) {
        // The snapshot holds only pages loaded so far. If the adapter is null, nothing is played.
        // An empty list is still passed to the guard.
        songAdapter?.differ?.snapshot()?.items?.map {
            it.extraData as Program
        }?.let { list ->
            ProgramPlayGuard.playWithFallback(
                view.context,
                null,
                list,
                true,
                false,
                PlayExtraInfo(-3L, "\u6765\u81ea\u300c\u641c\u7d22\u300d", 6)
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Ties the refresh to the view lifecycle, so the observer stops when the view is
        // destroyed.
        viewModel.clearEvent.observeWithNoStick(viewLifecycleOwner) {
            songAdapter?.refresh()
            viewModel.refreshEvent.postValue(Unit)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    object ClickReporter {
        fun reportClick(view: View, data: CardData, binding: LayoutInfoItemBinding) {
            val program = data.extraData as Program
            // Builds a click report from the program's id, serial as position, alg and trace id,
            // under the click report policy.
            ElementBuilder.newBuilder(view)
                .setElementId("cell_tv_search_voice")
                .setData(program)
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
                .createParams().setCtype("voice")
                .setCid(program.id)
                .setPosition(program.serial)
                .setCalg(program.alg)
                .setTraceId(program.xHeaderTraceId)
                .setCtrp("")
        }
    }

    // Items are never treated as identical, so every submitted page rebinds all cards.
    class DiffCallback2 : DiffUtil.ItemCallback<CardData>() {
        override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean {
            return false
        }
    }
}
