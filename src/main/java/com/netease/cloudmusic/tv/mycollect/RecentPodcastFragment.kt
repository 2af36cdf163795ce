/*
 * Shows recently played podcasts on a TV screen as a horizontal grid of card rows that the user
 * pages through. Rows from collectViewModel.cardPages flow into a PagingDataAdapter, which is
 * wrapped in an ItemBridgeAdapter for the grid, and the adapter's refresh state drives
 * StatusViewController. Grid selection posts to selectedIndex, which updates PageControl.
 * PageControl's two callbacks post retryEvent and refreshEvent, and their observers scroll the
 * grid one position back or forward. onViewCreated must create gridController before
 * observeViewModel runs, because the observers read it.
 */
package com.netease.cloudmusic.tv.mycollect

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.iot.binding.ListPageBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.PageControl
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.block2.PageGridPresenter
import com.netease.cloudmusic.tv.card.InfoCardPresenter
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubVO
import com.netease.cloudmusic.tv.mycollect.viewmodel.CollectCardListViewModel
import com.netease.cloudmusic.tv.mycollect.viewmodel.ProgramStatusViewModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TvLoadingDialog
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@PageTrack(path = "page_tv_recentplay_sectab")
class RecentPodcastFragment : BaseLazyLoadFragment() {

    /**
     * Scoped to this fragment, it supplies the paged card rows and page size, and carries the
     * selection and paging events shared by the grid and PageControl.
     */
    val collectViewModel by viewModels<CollectCardListViewModel>()

    /**
     * Used only when a non-gray card is clicked, to bind that podcast's programs.
     */
    val subscriptionViewModel by viewModels<ProgramStatusViewModel>()

    private val snapHelper =
        TvPagerSnapHelper()

    /**
     * Assigned at the end of setupList; the collector and the load-state listener use the local
     * mAdapter instead.
     */
    private var adapter: PagingDataAdapter<List<CardData>>? = null

    private var binding: ListPageBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val requireBinding: ListPageBinding
        get() = binding!!

    override val dynamicParams: MutableMap<String, Any>
        get() {
            // Adds the "spm" type and the "voice" id to the base page-tracking parameters on every
            // read.
            return super.dynamicParams.apply {
                putType("spm")
                putId("voice")
            }
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so gridController and viewLifecycleOwner already exist
        // when the observers are registered.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListPageBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no view reference alive after the view is destroyed.
        binding = null
    }

    var statusView: StatusViewController? = null
        private set
    var gridController: PageControl? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swaps the loading, error and empty states over the control bar and the grid group.
        statusView =
            StatusViewController(
                requireBinding.controlBar.root,
                requireBinding.group,
                requireBinding.controlBar.bottomBar.root
            ).apply {
                requireBinding.controlBar.bottomBar.labelText.text =
                    ResourceHelper.helper.getString(R.string.der)
            }
        // The first callback posts retryEvent (scroll back one position) and the second posts
        // refreshEvent (scroll forward one position); observeViewModel handles both.
        gridController = PageControl(requireBinding.pageArray, {
            collectViewModel.retryEvent.postValue(Unit)
        }, {
            collectViewModel.refreshEvent.postValue(Unit)
        })

        setupList()
    }

    fun setupList() {
        val gridPresenter = PageGridPresenter(
            {
                // A gray card opens a QR-code dialog with an orpheus djradio link built from the
                // item id. Any other card shows a loading dialog that stays up until bindPrograms
                // calls back. Its extraData must be a PodcastSubVO, or the cast throws.
                InfoCardPresenter({ inner, item, _ ->
                    if (item.isGray) {
                        TvDialogHelper.showQrCodeDialog(
                            requireBinding.root.context,
                            ResourceHelper.helper.getString(R.string.dcf),
                            ResourceHelper.helper.getString(R.string.dcg),
                            Uri.parse("orpheus://djradio/${item.id}").toString()
                        )
                    } else {
                        val loadingDialog: TvLoadingDialog = TvLoadingDialog(inner.context)
                        loadingDialog.show()
                        val podcast = item.extraData as PodcastSubVO
                        subscriptionViewModel.bindPrograms(
                            podcast.voiceId, this, inner
                        ) {
                            loadingDialog.dismiss()
                        }
                    }
                }, { _, _, _ -> }, InfoCardPresenter.InfoConfig(
                    width = ViewUtils.dp2pxInt(420)
                ))
            },
            PageGridPresenter.Config2(isVertical = false, nums = 5)
        )
        val mAdapter = PagingDataAdapter(gridPresenter, CardDiffCallback())
        // collectLatest drops an older PagingData once a newer one arrives, and the view lifecycle
        // scope stops collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            collectViewModel.cardPages.collectLatest {
                mAdapter.submitData(it)
            }
        }
        // 转换PagingDataAdapter为ItemBridgeAdapter
        val bridgeAdapter = ItemBridgeAdapter(mAdapter)
        requireBinding.gridView.adapter = bridgeAdapter
        requireBinding.gridView.setOnChildSelectedListener(object : OnChildSelectedListener {
            override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
                // Turns the zero-based position into the one-based page index PageControl shows,
                // so position 0 becomes page 1.
                collectViewModel.selectedIndex.postValue(position + 1)
            }

        })
        snapHelper.attachToRecyclerView(requireBinding.gridView)

        // Only the refresh state is checked here. An error offers a retry through
        // mAdapter.retry(). Both the error and not-loading branches mark the hosting BaseActivity
        // as load complete, but the loading branch does not.
        mAdapter.addLoadStateListener {
            if (it.refresh is LoadState.Loading) {
                statusView?.showLoadingState()
            } else if (it.refresh is LoadState.Error) {
                statusView?.showError {
                    mAdapter.retry()
                }
                (activity as? BaseActivity)?.setLoadComplete(true)

            } else if (it.refresh is LoadState.NotLoading) {
                if (mAdapter.size() > 0) {
                    statusView?.showEmptyState()
                } else {
                    statusView?.showLoading()
                }
                (activity as? BaseActivity)?.setLoadComplete(true)

            }
        }
        adapter = mAdapter
    }

    fun observeViewModel() {
        collectViewModel.pageNumber.observe(viewLifecycleOwner, Observer {
            val pageSize = collectViewModel.pageSize
            // Ceiling division: 12 items with pageSize 5 give 2 + 1 = 3 pages. The current page
            // index is kept.
            val pageCount = it / pageSize + if (it % pageSize > 0) 1 else 0
            gridController?.run {
                setPage(getPageIndex(), pageCount)
            }
        })
        collectViewModel.selectedIndex.observe(viewLifecycleOwner,
            Observer { selectedIndex ->
                gridController?.run {
                    // Keeps the known page count and moves only the page index to the new
                    // selection.
                    val pageCount = getPageCount()
                    setPage(selectedIndex, pageCount)
                }
            })

        collectViewModel.retryEvent.observeWithNoStick(viewLifecycleOwner, Observer {
            // Scrolls back only from page 2 onward, so page 1 never scrolls to position -1.
            if (gridController != null && gridController!!.getPageIndex() > 1) {
                gridController?.run {
                    val selectedPosition = requireBinding.gridView.selectedPosition
                    requireBinding.gridView.smoothScrollToPosition(selectedPosition - 1)
                }
            }
        })
        collectViewModel.refreshEvent.observeWithNoStick(viewLifecycleOwner, Observer {
            // Scrolls forward only while the index is below the page count, so the last page stays
            // put.
            if (gridController != null && gridController != null && gridController!!.getPageIndex() < gridController!!.getPageCount()) {
                gridController?.run {
                    val selectedPosition = requireBinding.gridView.selectedPosition
                    requireBinding.gridView.smoothScrollToPosition(selectedPosition + 1)
                }
            }
        })
    }

    override fun fetchData() {
    }

    override fun fetchCachedData() {
    }

    // 每一项是一行卡片，按卡片 id 判断是否为同一项
    private class CardDiffCallback : DiffUtil.ItemCallback<List<CardData>>() {
        /**
         * Compares the ordered id lists of two rows, so [1, 2] and [2, 1] count as different rows.
         */
        override fun areItemsTheSame(oldItem: List<CardData>, newItem: List<CardData>): Boolean =
            oldItem.map { it.id } == newItem.map { it.id }

        /**
         * List equality compares the cards one by one using CardData's equals.
         */
        override fun areContentsTheSame(oldItem: List<CardData>, newItem: List<CardData>): Boolean =
            oldItem == newItem
    }
}
