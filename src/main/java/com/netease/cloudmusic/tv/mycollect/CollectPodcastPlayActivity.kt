/*
 * Shows subscribed podcasts as a horizontally paged list of card rows. Paging data from
 * SubCardListViewModel feeds a PagingDataAdapter, and its load states drive StatusViewController.
 * The selected row and the page total reach PageControl through view-model LiveData. PageControl's
 * two callbacks post events that scroll the grid one row back or forward. A click goes to open,
 * which either shows a QR code or asks ProgramStatusViewModel for the podcast's programs and plays
 * them.
 */
package com.netease.cloudmusic.tv.mycollect

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.iot.binding.ListPageBinding
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.PageControl
import com.netease.cloudmusic.tv.block2.PageGridPresenter
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubVO
import com.netease.cloudmusic.tv.mycollect.viewmodel.ProgramStatusViewModel
import com.netease.cloudmusic.tv.mycollect.viewmodel.SubCardListViewModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TvLoadingDialog
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The podcasts the user subscribed to (route mycollect/TVCollectPodcastActivity, opened from the
 * Mine tab): pages of podcast cards from [SubCardListViewModel]; a card plays its podcast from the
 * last program heard, a grayed one shows the podcast's QR code instead.
 */
class CollectPodcastPlayActivity : BaseActivity() {

    private val cardViewModel: SubCardListViewModel by viewModels()
    private val programViewModel: ProgramStatusViewModel by viewModels()
    private lateinit var binding: ListPageBinding
    private var gridController: PageControl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPageBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val statusView = StatusViewController(binding.controlBar.root, binding.group, binding.controlBar.bottomBar.root)
        binding.controlBar.bottomBar.labelText.text = ResourceHelper.helper.getString(R.string.der)
        // The first callback posts retryEvent and the second posts refreshEvent; observePages
        // turns these into a scroll of one row back or forward.
        gridController = PageControl(binding.pageArray, { cardViewModel.retryEvent.postValue(Unit) }, { cardViewModel.refreshEvent.postValue(Unit) })

        // Each adapter item is a List<CardData> shown as one horizontal row of five 420 dp info
        // cards; a click opens the card and a focus change does nothing.
        val adapter = PagingDataAdapter(PageGridPresenter({
            InfoCardPresenter({ view, item, _ -> open(view, item) }, { _, _, _ -> }, InfoCardPresenter.InfoConfig(width = ViewUtils.dp2pxInt(420)))
        }, PageGridPresenter.Config2(isVertical = false, nums = 5)), CardRowDiff())
        binding.gridView.adapter = ItemBridgeAdapter(adapter)
        binding.gridView.setOnChildSelectedListener(object : OnChildSelectedListener {
            override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
                // Positions are 0-based but PageControl pages are 1-based, so row 0 is posted as
                // page 1.
                cardViewModel.selectedIndex.postValue(position + 1)
            }
        })
        TvPagerSnapHelper().attachToRecyclerView(binding.gridView)
        // Only the refresh state is read, so append loads leave the status view alone;
        // setLoadComplete(true) runs after an error or a finished load, never while loading.
        adapter.addLoadStateListener {
            when (it.refresh) {
                is LoadState.Loading -> statusView.showLoadingState()
                is LoadState.Error -> {
                    statusView.showError { adapter.retry() }
                    setLoadComplete(true)
                }
                is LoadState.NotLoading -> {
                    if (adapter.size() > 0) statusView.showEmptyState() else statusView.showLoading()
                    setLoadComplete(true)
                }
            }
        }
        // collectLatest drops an unfinished submitData when a newer PagingData arrives.
        lifecycleScope.launch {
            cardViewModel.cardPages.collectLatest { adapter.submitData(it) }
        }
        observePages()
    }

    private fun observePages() {
        cardViewModel.pageNumber.observe(this, Observer {
            val pageSize = cardViewModel.pageSize
            // Ceiling division by pageSize: a posted 12 with a pageSize of 5 gives 12 / 5 = 2,
            // plus 1 for the remainder 2, so 3 pages; the current page index is kept.
            val pageCount = it / pageSize + if (it % pageSize > 0) 1 else 0
            gridController?.run { setPage(getPageIndex(), pageCount) }
        })
        cardViewModel.selectedIndex.observe(this, Observer { selected ->
            gridController?.run { setPage(selected, getPageCount()) }
        })
        cardViewModel.retryEvent.observeWithNoStick(this, Observer {
            // Moves back one row only when the current page is past the first.
            gridController?.takeIf { it.getPageIndex() > 1 }?.let {
                binding.gridView.smoothScrollToPosition(binding.gridView.selectedPosition - 1)
            }
        })
        cardViewModel.refreshEvent.observeWithNoStick(this, Observer {
            // Moves forward one row only while the current page is below the total.
            gridController?.takeIf { it.getPageIndex() < it.getPageCount() }?.let {
                binding.gridView.smoothScrollToPosition(binding.gridView.selectedPosition + 1)
            }
        })
    }

    private fun open(view: View, item: CardData) {
        // The card's extraData must be a PodcastSubVO, or this cast throws.
        val podcast = item.extraData as PodcastSubVO
        // One lambda serves both the gray-card path and the playback fallback, so both show the
        // same dialog for the podcast's djradio link.
        val qrCode = {
            TvDialogHelper.showQrCodeDialog(
                this, ResourceHelper.helper.getString(R.string.dcf), ResourceHelper.helper.getString(R.string.dcg),
                Uri.parse("orpheus://djradio/${podcast.voiceListId}").toString()
            )
        }
        if (item.isGray) {
            qrCode()
            return
        }
        val loadingDialog = TvLoadingDialog(this).apply { show() }
        // The loading dialog is dismissed whatever comes back; an empty program list ends here
        // with no playback and no QR code.
        programViewModel.bindPrograms(podcast.voiceListId, this, view) { programs ->
            loadingDialog.dismiss()
            if (programs.isNotEmpty()) {
                // Starts from the program whose id equals lastProgramId, or null when none
                // matches, with the whole list as the queue and qrCode as the fallback.
                ProgramPlayGuard.playWithFallback(
                    this, programs.firstOrNull { it.id == podcast.lastProgramId }, programs, repeatAll = false, needPreload = false,
                    playExtraInfo = PlayExtraInfo(podcast.voiceListId, podcast.voiceListName, 2, null), function = qrCode
                )
            }
        }
    }

    // Each item is a row of cards; rows match when they hold the same card ids in the same order
    private class CardRowDiff : DiffUtil.ItemCallback<List<CardData>>() {
        /**
         * Rows match on their card ids in order, so a row whose card fields change is updated in
         * place.
         */
        override fun areItemsTheSame(oldItem: List<CardData>, newItem: List<CardData>) = oldItem.map { it.id } == newItem.map { it.id }
        override fun areContentsTheSame(oldItem: List<CardData>, newItem: List<CardData>) = oldItem == newItem
    }
}
