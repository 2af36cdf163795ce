/*
 * Shows one home tab's recommendation blocks as a paged TV grid. onCreateView builds the binding
 * and a status controller, and onViewCreated builds the paging adapter, whose load-state listener
 * switches between the loading, error and empty views. loadData submits cached blocks first, then
 * collects the view model's block flow into the same adapter. refreshOnResume flags a reload and
 * asks the view model to invalidate the page's blocks. updateLayoutPadding picks paddings, margins
 * and the focus tab view from where the page is hosted.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.iot.binding.GridListBinding
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.recommend.BlockPresenterSelector
import com.netease.cloudmusic.tv.tabs.TabPagerAdapter
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@PageTrack(path = "page_tv_home_rcmd_subpage")
open class SelectiveFragment : TVHomePageFragment() {

    private var mBinding: GridListBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    protected val binding: GridListBinding
        get() = mBinding!!

    protected var mAdapter: PagingCardAdapter<BlockData>? = null
        private set
    var mStatusController: StatusViewController? = null
        private set
    /**
     * Set only by refreshOnResume and cleared by the next Loading refresh; with caching on it is
     * the only way the loading view appears, so cached rows stay visible during ordinary
     * refreshes.
     */
    private var needsReload: Boolean = false

    /**
     * Scoped to the parent fragment when there is one, so sibling tabs under the same parent share
     * one view model; a top-level instance owns its own.
     */
    private val viewModel: DiscoveryViewModel by lazy {
        val owner = parentFragment ?: this
        ViewModelProvider(owner).get(DiscoveryViewModel::class.java)
    }

    /**
     * Kept so a later loadData or onDestroyView can cancel the running collection; two live
     * collections would both submit into one adapter.
     */
    private var loadJob: Job? = null

    private fun setupAdapter() {
        mAdapter = PagingCardAdapter(
            BlockPresenterSelector(this),
            BlockDiffCallback()
        )

        // The leanback list takes an ItemBridgeAdapter, so the paging adapter is wrapped rather
        // than set directly.
        binding.listView.adapter = ItemBridgeAdapter(mAdapter)
        binding.listView.setItemViewCacheSize(5)
        mAdapter?.addLoadStateListener { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Loading -> {
                    if (needsReload || !isCacheEnabled()) {
                        mStatusController?.showLoadingState()
                        needsReload = false
                    }
                }

                is LoadState.Error -> {
                    // An error with no rows shows an error view whose action retries the failed
                    // load; with rows already shown, such as cached blocks, it makes the same
                    // showEmptyState call used after a successful load.
                    if (mAdapter?.size() == 0) {
                        mStatusController?.showError {
                            mAdapter?.retry()
                        }
                    } else {
                        mStatusController?.showEmptyState()
                    }
                }

                is LoadState.NotLoading -> {
                    // Both branches call showEmptyState; only a refresh that produced at least one
                    // row also calls onContentLoaded.
                    if ((mAdapter?.size() ?: 0) > 0) {
                        mStatusController?.showEmptyState()
                        onContentLoaded()
                    } else {
                        mStatusController?.showEmptyState()
                    }
                }
            }
        }
    }

    /**
     * Empty hook for subclasses, reached only after a NotLoading refresh with at least one row.
     */
    override fun onContentLoaded() {}

    /**
     * A subclass returning false skips the cached blocks in loadData, passes false to getBlockFlow
     * and gets the loading view on every Loading refresh.
     */
    open fun isCacheEnabled(): Boolean {
        return true
    }

    /** The code of this tab. */
    protected val tabCode: String?
        get() = arguments?.getString("bundleKeyTabCode")

    /** The page whose blocks this tab shows. */
    protected fun getPageCode(): String? = arguments?.getString("bundleKeyPageCode")

    /** The zone the blocks are asked for: this tab's code (a "YIDA_ZONE…" tab loads its zone home). */
    protected fun getRequestParams(): String = arguments?.getString("bundleKeyTabCode").orEmpty()

    override fun loadData() {
        super.loadData()
        // Without a page code nothing is requested.
        val code = getPageCode() ?: return
        loadJob?.cancel()
        // Tied to the view's lifecycle scope, so collection ends with the view; collectLatest
        // drops work on an older PagingData once a newer one arrives.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Show cached blocks first while the list is still empty
            if (isCacheEnabled() && (mAdapter?.size() ?: 0) == 0) {
                // The cache is read only while the adapter is empty, so a reload never puts cached
                // rows over live ones; PagingData.from wraps the cached list as one static page.
                DiscoveryCacheStore.loadDiscoveryBlocks(code)?.let { block ->
                    mAdapter?.submitData(PagingData.from(block))
                }
            }

            // A null flow leaves only the cached rows, if any, on screen.
            viewModel.getBlockFlow(code, getRequestParams(), isCacheEnabled())?.collectLatest {
                IotLogger.log("SelectiveFragment", "flow data= $it")
                mAdapter?.submitData(it)
            }
        }
    }

    /**
     * Rows are matched by blockCode, so a block whose content changed is rebound in place instead
     * of being removed and reinserted; content equality is delegated to the presenter selector.
     */
    class BlockDiffCallback : DiffUtil.ItemCallback<BlockData>() {
        override fun areItemsTheSame(oldItem: BlockData, newItem: BlockData): Boolean {
            return oldItem.blockCode == newItem.blockCode
        }

        override fun areContentsTheSame(oldItem: BlockData, newItem: BlockData): Boolean {
            return BlockPresenterSelector.areBlockContentsSame(oldItem, newItem)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = GridListBinding.inflate(inflater, container, false)
        mStatusController = StatusViewController(
            binding.statusContainer.root,
            binding.listContainer,
            binding.statusContainer.noResource.root
        )
        binding.listView.verticalSpacing = ScreenDimens.itemMarginStart.toInt()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super; the adapter is rebuilt by setupAdapter in the next onViewCreated.
        mBinding = null
        mStatusController = null
        mAdapter = null
        loadJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
    }

    override fun updateLayoutPadding() {
        super.updateLayoutPadding()

        val adapter = TabPagerAdapter

        // Inside the main activity the root padding is zeroed, and the list's tab view is the
        // activity's tab layout for a tab without a parent code, or the parent DiscoveryPage's
        // content view otherwise.
        if (adapter.isInMainActivity(this)) {
            ViewUtils.setPaddingTop(binding.root, 0)
            if (MainTabCache.hasTopList()) {
                val tabCode = arguments?.getString("bundleKeyTabCode")
                // Only this tab gets the extra 5 dp list padding, and only when a top list exists.
                if ("TV_SING_ZONE_CODE" == tabCode) {
                    ViewUtils.setPaddingTop(binding.listView, ViewUtils.dp2pxInt(5))
                }
            }
            if (!adapter.hasParentCode(this)) {
                binding.listView.setTabView((activity as? MainActivity)?.tabLayout)
                val top =
                    if (MainTabCache.hasTopList()) ScreenDimens.paddingTop else ScreenDimens.paddingStart
                ViewUtils.setMarginTop(binding.listContainer, top)
            } else {
                binding.listView.setTabView((parentFragment as? DiscoveryPage)?.contentView)
                val bottom =
                    if (MainTabCache.hasTopList()) ScreenDimens.paddingBottom else ScreenDimens.paddingEnd
                ViewUtils.setMarginTop(binding.listContainer, bottom)
            }
        } else {
            val tabCode = arguments?.getString("bundleKeyTabCode")
            // Outside the main activity the sign-in tab moves its offset from the root to the list
            // (root 0, list 46 dp); every other tab pads the root by paddingStart.
            if ("TAB_SIGN_IN" == tabCode) {
                ViewUtils.setPaddingTop(binding.root, 0)
                ViewUtils.setPaddingTop(binding.listView, ViewUtils.dp2pxInt(46))
            } else {
                ViewUtils.setPaddingTop(binding.root, ScreenDimens.paddingStart)
            }
        }
    }

    override fun releaseFocus() {
        binding.listView.resetFocus()
    }

    /** The back-to-top row's click: the first row is selected again, as on the home page's grid. */
    override fun clearGridFocus() {
        binding.listView.resetFocus()
    }

    override fun refreshOnResume() {
        // Makes the next Loading refresh show the loading view even with caching on.
        needsReload = true
        getPageCode()?.let { viewModel.invalidateBlock(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            tabCode: String,
            parentTabCode: String?,
            pageCode: String
        ): SelectiveFragment {
            return SelectiveFragment().apply {
                val bundle = Bundle()
                bundle.putString("bundleKeyTabCode", tabCode)
                bundle.putString("bundleKeyPageCode", pageCode)
                // The parent code is written only when present, so the argument is absent for
                // top-level tabs.
                if (parentTabCode != null) {
                    bundle.putString("bundleKeyTabParentCode", parentTabCode)
                }
                arguments = bundle
            }
        }
    }
}
