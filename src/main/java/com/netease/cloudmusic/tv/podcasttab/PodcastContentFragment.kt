/*
 * Shows the podcast tab as a vertical grid of content blocks, with a cover header above it. The
 * full block list comes from the view model's tab source and fills the adapter. Single blocks,
 * chiefly the recent-play block, come from its block source and are swapped in place by matching
 * block code. Purchase results and network-state events reload that block. The binding, status
 * controller and adapter exist only between onCreateView and onDestroyView, and setupList must run
 * before either observer delivers items.
 */
package com.netease.cloudmusic.tv.podcasttab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.core.livedata.observeDefault
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.BuyMemberResult

@PageTrack(path = "page_tv_listen_book_rcmd")
class PodcastContentFragment : TVHomePageFragment() {
    /**
     * Backing field for binding. The getter throws if it is read before onCreateView or after
     * onDestroyView, so every binding access must stay inside the view lifecycle.
     */
    private var _binding : GridListBinding? = null
    val binding: GridListBinding
        get() = _binding!!
    private var topView: PodcastTopView? = null
    var stateLayout: StatusViewController? = null
        private set
    val viewModel by viewModels<PodcastViewModel>()

    companion object {
        @JvmStatic
        fun newInstance(tabCode: String, tabParentCode: String?) = PodcastContentFragment().apply {
            arguments = Bundle().apply {
                putString("bundleKeyTabCode", tabCode)
                tabParentCode?.let { putString("bundleKeyTabParentCode", it) }
            }
        }
    }

    private var adapter: ArrayObjectAdapter? = null

    private fun setupList() {
        // Items are rendered through PodcastContentSelector, which is given this fragment, and the
        // bridge adapter feeds them to the grid.
        adapter = ArrayObjectAdapter(PodcastContentSelector(this))
        binding.gridView.adapter = ItemBridgeAdapter(adapter)
        binding.gridView.setItemViewCacheSize(10)
    }

    /**
     * Does nothing until initViews has created the top view, for example when no context was
     * available there.
     */
    fun updateCover(coverUrl: String) {
        topView?.loadCover(coverUrl)
    }

    /**
     * Loads the whole tab, whereas refreshData below reloads only the recent-play block.
     */
    override fun loadData() {
        super.loadData()
        viewModel.blockViewModel.loadTab()
    }

    override fun refreshData() {
        super.refreshData()
        viewModel.listViewModel.loadBlock("TV_PODCAST_RECENT_PLAY")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupList()
        // A result replaces the adapter's whole item list and then reports the content as loaded.
        // An error offers a retry that reloads the entire tab.
        viewModel.blockViewModel.mediator.observeDefault(viewLifecycleOwner, false, false,
            onSuccess = { result ->
                val list = result?.value
                if (list.isNullOrEmpty()) {
                    stateLayout?.showLoading()
                } else {
                    stateLayout?.showEmptyState()
                    adapter?.setItems(list, null)
                }
                onContentLoaded()
            },
            onError = { result ->
                IotLogger.error("PodcastContentFragment", "podcastTabDataSource error: ${result?.error}")
                stateLayout?.showError {
                    viewModel.blockViewModel.loadTab()
                }
            },
            onLoading = { stateLayout?.showLoadingState() }
        )
        viewModel.listViewModel.mediator.observeDefault(viewLifecycleOwner, false, false,
            onSuccess = { result ->
                val list = result?.value
                if (list.isNullOrEmpty()) {
                    stateLayout?.showLoading()
                } else {
                    stateLayout?.showEmptyState()
                    // Replace the block with the same code in place
                    val blockCode = result?.payload
                    // Finds the first adapter position whose BlockData has the payload code.
                    // Example: items [A, TV_PODCAST_RECENT_PLAY, C] with that payload give index
                    // 1, and only list.first() is placed there. With no match, for example before
                    // the tab has loaded, the result is dropped.
                    val blockIndex = (0 until (adapter?.size() ?: 0)).find { i ->
                        val blockData = adapter?.get(i) as? BlockData
                        blockData?.blockCode == blockCode
                    } ?: -1
                    if (blockIndex != -1) {
                        adapter?.replace(blockIndex, list.first())
                    }
                }
            }
        )
        // A purchase result may change what the recent-play block shows, so each emission reloads
        // just that block.
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner, Observer<BuyMemberResult> {
            viewModel.listViewModel.loadBlock("TV_PODCAST_RECENT_PLAY")
        })
        // Each network-state event reloads the same block, whatever its Boolean value.
        LiveEvents.NetworkState.liveData().observeWithNoStick(viewLifecycleOwner, Observer<Boolean> {
            viewModel.listViewModel.loadBlock("TV_PODCAST_RECENT_PLAY")
        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GridListBinding.inflate(inflater, container, false)
        // Built from binding views, so it must be dropped in onDestroyView together with the
        // binding.
        stateLayout = StatusViewController(binding.statusContainer.root, binding.rightFrame, binding.statusContainer.noResource.root)
        return binding.root
    }

    /**
     * Clears every view-bound reference so that nothing outlives the fragment's view. The view
     * model and its sources stay alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        stateLayout = null
        adapter = null
    }

    override fun initViews() {
        super.initViews()
        context?.let {
            // Inserted at index 0 so it comes first among the root's children, ahead of the views
            // already in the layout.
            topView = PodcastTopView(it).also { topView ->
                binding.root.addView(
                    topView,
                    0,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
        }
        ViewUtils.setPaddingTop(binding.root, 0)
        // A top-level tab links the grid to the main activity's tab layout, and a nested tab links
        // it to the parent DiscoveryPage's content view. The top margin then depends on whether a
        // top list is cached.
        if (!TabPagerAdapter.hasParentCode(this)) {
            binding.gridView.setTabView((activity as? MainActivity)?.tabLayout)
            ViewUtils.setMarginTop(binding.rightFrame, if (MainTabCache.hasTopList()) ScreenDimens.getPaddingTop() else ScreenDimens.getPaddingStart())
        } else {
            binding.gridView.setTabView((parentFragment as? DiscoveryPage)?.getContentView())
            ViewUtils.setMarginTop(binding.rightFrame, if (MainTabCache.hasTopList()) ScreenDimens.getPaddingBottom() else ScreenDimens.getPaddingEnd())
        }
    }

    /**
     * Returns grid focus to its starting state after the base reset.
     */
    override fun resetPage() {
        super.resetPage()
        binding.gridView.resetFocus()
    }
}
