/*
 * Shows one tab of a square screen as a paged vertical grid, picking the card kind from
 * viewModel.adapter.type: 0 gives playlist cards, 4 gives recommend cards with per-cell report
 * data, and 1 gives video cards. onCreateView reads the tab and position from the arguments that
 * newInstance stores, inflates the binding and sets page-level report data. The grid itself is
 * built later, in onLazyLoad. Each branch builds a PagingCardAdapter, starts a coroutine that
 * collects the view model's paging flow into it, wraps it in an ItemBridgeAdapter for the grid and
 * adds a load-state listener.
 */
package com.netease.cloudmusic.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.fragment.CardDiffCallback
import com.netease.cloudmusic.app.fragment.PlaylistDiffCallback
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.binding.MusicVerticalGridBinding
import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.block.TrpResolver
import com.netease.cloudmusic.tv.card.PlaylistCardPresenter
import com.netease.cloudmusic.tv.card.SquareRecommendCardPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.DisplayUtils as Size
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.app.presenter.SquareVideoPresenter
import kotlinx.coroutines.flow.collectLatest

class ListFragment : BaseLazyLoadFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tabInfo: SquareTabInfo?, position: Int): ListFragment {
            // The bundle keys here must match the ones onCreateView reads; position ends up in the
            // page report data.
            return ListFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("param_title", tabInfo)
                bundle.putInt("param_position", position)
                arguments = bundle
            }
        }
    }

    private var tabInfo: SquareTabInfo? = null
    private var positionCode: String? = null
    private var position: Int = 0
    private var binding: MusicVerticalGridBinding? = null
    private val viewModel by activityViewModels<PlaylistViewModel>()
    /**
     * Created in onCreateView over the footer view and the grid.
     */
    internal var statusController: StatusViewController? = null

    /**
     * collectLatest cancels a still-running submitData when the flow emits new PagingData, so only
     * the newest data reaches the adapter. launchWhenCreated ties the collection to the fragment's
     * lifecycleScope.
     */
    private fun loadTabData(adapter: PagingCardAdapter<CardData>) {
        lifecycleScope.launchWhenCreated {
            viewModel.loadCards(tabInfo?.tabId, viewModel.getTopIds(), positionCode).collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun loadPlaylistData(adapter: PagingCardAdapter<PlaylistSimple>) {
        lifecycleScope.launchWhenCreated {
            viewModel.loadPlaylists(tabInfo?.tabId, viewModel.getTopIds(), positionCode).collectLatest {
                adapter.submitData(it)
            }
        }
    }

    /**
     * playlistId is passed through unchanged and may be "" (see setupListView).
     */
    private fun loadVideoData(adapter: PagingCardAdapter<VideoInfo>, playlistId: String) {
        lifecycleScope.launchWhenCreated {
            viewModel.loadVideos(tabInfo?.tabId, playlistId).collectLatest {
                adapter.submitData(it)
            }
        }
    }

    /**
     * Throws if used before onCreateView assigns binding or after onDestroyView clears it, so
     * every caller must run inside that window.
     */
    private val binding2 get() = binding!!

    @SuppressLint("RestrictedApi")
    private fun setupListView() {
        val gridView = binding2.gridView
        val divider = binding2.divider
        gridView.setHasFixedSize(true)
        gridView.setExtraLayoutSpace(Size.dpToPx(460f))
        gridView.setNumColumns(viewModel.adapter.spanCount)
        // mTabView stays null when the parent is not a ListSquareFragment.
        val tabLayout = (parentFragment as? ListSquareFragment)?.tabLayout
        gridView.mTabView = tabLayout
        gridView.setHorizontalMargin(Size.dpToPx(18f))
        gridView.firstRowCallBack = FirstRowCallback(divider)
        // A type other than 0, 4 or 1 leaves the grid without an adapter.
        if (viewModel.adapter.type == 0) {
            //歌单
            divider.background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.m2) }
            ElementBuilder.newBuilder(binding2.root).setPageId("page_tv_list_square")
            val cardPresenter = PlaylistCardPresenter(tabInfo?.tabId ?: "")
            val diffUtil = PlaylistDiffCallback<PlaylistSimple>()
            val pagingCardAdapter = PagingCardAdapter(cardPresenter, diffUtil)
            loadPlaylistData(pagingCardAdapter)
            // Only the playlist branch registers this refresh hook, and it is bound to
            // viewLifecycleOwner, not the fragment's own lifecycle.
            viewModel.observeTopIdsForRefresh(tabInfo?.tabId ?: "", viewLifecycleOwner, pagingCardAdapter)
            gridView.adapter = ItemBridgeAdapter(pagingCardAdapter)
            pagingCardAdapter.addLoadStateListener(TabLoadStateListener(this, pagingCardAdapter))
        } else if (viewModel.adapter.type == 4) {
            // The recommend layout drops the frame padding and instead puts 40dp on the grid's
            // left and right with 20dp between columns, keeping the grid's own top and bottom
            // padding.
            binding2.frameLayout.setPadding(0, 0, 0, 0)
            gridView.setPadding(
                ViewUtils.dp2pxInt(40),
                gridView.paddingTop,
                ViewUtils.dp2pxInt(40),
                gridView.paddingBottom
            )
            gridView.setHorizontalSpacing(ViewUtils.dp2pxInt(20))
            divider.background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.m2) }
            ElementBuilder.newBuilder(binding2.root).setPageId("page_tv_list_square")
            val cardInfoProvider = CardInfoProvider
            val cardLayoutProvider = CardLayoutProvider
            // Binds report data to each cell. It expects playlist.extraData to be a
            // PlaylistSimple, because alg and xHeaderTraceId are read through that cast.
            val triple: (View, CardData, Any) -> Unit = { view, playlist, _ -> //绑定埋点
                ElementBuilder.newBuilder(view).setElementId("cell_tv_square_list")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .setData(playlist).createParams().setCid(playlist.id).setCtype("list")
                    .setPosition(playlist.biPosition)
                    .setCalg((playlist.extraData as PlaylistSimple).alg)
                    .setTraceId((playlist.extraData as PlaylistSimple).xHeaderTraceId)
                    .put("type", tabInfo?.tabId)
            }
            // Card size is fixed at 130 by 45 dp, with no start margin.
            val width = ViewUtils.dp2pxInt(130)
            val height = ViewUtils.dp2pxInt(45)
            val presenter =
                SquareRecommendCardPresenter(
                    cardInfoProvider, cardLayoutProvider, triple, SquareRecommendCardPresenter.CardStyleConfig(
                        marginStart = 0, width = width, height = height
                    )
                )
            val pagingCardAdapter = PagingCardAdapter(presenter, CardDiffCallback())
            loadTabData(pagingCardAdapter)
            gridView.adapter = ItemBridgeAdapter(pagingCardAdapter)
            pagingCardAdapter.addLoadStateListener(CardLoadStateListener(this, pagingCardAdapter))
        } else if (viewModel.adapter.type == 1) {
            divider.background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.m2) }
            ViewUtils.setPaddingTop(gridView, Size.dpToPx(10f))
            val squareVideoPresenter = SquareVideoPresenter(tabInfo?.tabId ?: "")
            val videoDiffCallback = VideoDiffCallback()
            val pagingCardAdapter = PagingCardAdapter(squareVideoPresenter, videoDiffCallback)
            // Only the selected tab uses viewModel.buildPlayListJson(); an unknown tab, unloaded
            // squareTabs or an unselected tab all give "".
            val playlistId = viewModel.squareTabs.value?.find {
                it.tabId == tabInfo?.tabId
            }?.let {
                // For example, a tab found in squareTabs with selectTab set to true gets
                // buildPlayListJson(), while the same tab with selectTab set to false gets "".
                if (it.selectTab) viewModel.buildPlayListJson() else ""
            } ?: ""
            // The same playlistId goes to the load-state listener, so both use the same value.
            loadVideoData(pagingCardAdapter, playlistId)
            gridView.adapter = ItemBridgeAdapter(pagingCardAdapter)
            pagingCardAdapter.addLoadStateListener(
                VideoLoadStateListener(
                    this,
                    pagingCardAdapter,
                    playlistId
                )
            )
        }
    }

    /**
     * The grid and its data loading are deferred until the base class calls this.
     */
    override fun onLazyLoad() {
        setupListView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view from super is discarded. The binding's root is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)
        tabInfo = arguments?.getParcelable("param_title")
        positionCode = tabInfo?.positionCode
        // getInt already yields 0 for a missing key. The ?: 0 covers null arguments.
        position = arguments?.getInt("param_position") ?: 0
        binding = MusicVerticalGridBinding.inflate(inflater, container, false)
        statusController = StatusViewController.create(binding2.footerBinding.root, binding2.gridView)
        ElementBuilder.newBuilder(binding2.root).setPageId("page_tv_atmosphere_subpage")
            .setPolicy(ReportPolicy.REPORT_POLICY_ALL).createParams().setCid(tabInfo?.tabName)
            .setCtype("spm").setPosition(position)
            .setCtrp(TrpResolver.getTrp(tabInfo?.trpType, tabInfo?.trpId, null, "ATMOSPHERE_SPACE"))
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view isn't held. Later uses of binding2 would then
        // throw.
        binding = null
    }
}
