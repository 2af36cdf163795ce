/*
 * Shows a ranking list as a focusable grid on a TV home page. loadData asks the view model to
 * refresh, and loadObserver receives the results, fills the shared adapter and switches the status
 * views. The observer is registered in onActivityCreated against the view lifecycle, so it only
 * runs while the binding created in onCreateView exists. onPageSelected attaches the grid to a tab
 * view and sets the top padding, while onPageUnselected and resetPage move focus back to the first
 * row.
 */
package com.netease.cloudmusic.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.mine.PlaylistPageViewModel
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.app.presenter.BillBoardSelector
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.iot.binding.FocusGridBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.tabs.TvModeChecker
import com.netease.cloudmusic.tv.ui.ScreenDimens
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.jvm.JvmStatic

/**
 * page_tv_toplist
 *
 * Toplist Page
 *
 * 榜单
 *
 */
@PageTrack(path = "page_tv_toplist")
class RankingListFragment : TVHomePageFragment() {
    private var _binding: FocusGridBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<PlaylistPageViewModel>()
    /**
     * Created once per fragment and kept across view recreation, so its items survive; each new
     * view only wraps it in a fresh ItemBridgeAdapter.
     */
    private val adapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(BillBoardSelector(this))
    }
    /**
     * Reassigned on every onCreateView so that it points at the current view's footer and frame.
     */
    var statusManager: StatusViewController? = null
        private set

    override fun loadData() {
        super.loadData()
        viewModel.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, and the view lifecycle owner stops delivery once the view is
        // destroyed, which protects the binding reads in the ERROR branch.
        viewModel.dataSource.mediator.observe(viewLifecycleOwner, loadObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FocusGridBinding.inflate(inflater, container, false)
        statusManager = StatusViewController(
            binding.footer.root,
            binding.frame,
            binding.footer.bottomBar.root
        )
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.gridView.setAdapter(ItemBridgeAdapter(adapter))
        binding.gridView.setTabView((activity as? MainActivity)?.tabLayout)
        binding.gridView.setHasFixedSize(false)
        binding.gridView.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subPosition: Int
            ) {
                // The shadow is hidden only while the first row is selected; selecting position 2,
                // for example, makes it visible.
                if (position == 0) {
                    binding.shadow.visibility = View.INVISIBLE
                } else {
                    binding.shadow.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onPageSelected() {
        super.onPageSelected()
        // Chooses the tab view and the top padding by where the page is hosted: the activity's
        // tabLayout in one branch, the parent DiscoveryPage's contentView in the other.
        val isFromMainTabFragment: Boolean = TvModeChecker.isFromMainTabFragment(this)
        if (!isFromMainTabFragment) {
            binding.gridView.setTabView((activity as? MainActivity)?.tabLayout)
            //向下偏移
            val topPadding: Int =
                if (MainTabCache.isCacheExpired()) ScreenDimens.getPaddingTop() else ScreenDimens.getPaddingStart()
            // The padding value also depends on whether MainTabCache reports an expired cache.
            ViewUtils.setPaddingTop(binding.root, topPadding)
        } else {
            binding.gridView.setTabView((this.parentFragment as? DiscoveryPage)?.contentView)
            //向下偏移
            val topPadding: Int =
                if (MainTabCache.isCacheExpired()) ScreenDimens.getPaddingBottom() else ScreenDimens.getPaddingEnd()
            ViewUtils.setPaddingTop(binding.root, topPadding)
        }
    }

    override fun onPageUnselected() {
        super.onPageUnselected()
        // Leaving the page puts the grid back on its first row, so the next visit starts at the
        // top.
        binding.gridView.selectedPosition = 0
    }

    /** The back-to-top block's press (backToTop) selects the first row again, as the other home pages do. */
    override fun resetPage() {
        super.resetPage()
        binding.gridView.resetFocus()
    }

    private val loadObserver =
        Observer<LoadResult<Unit, List<Any?>>> { loadResult ->
            val sm: StatusViewController? = statusManager
            when (loadResult.status) {
                LoadState2.SUCCESS -> {
                    val list = loadResult.value
                    // A null or empty result shows the empty state, but the adapter is still given
                    // the list and onContentLoaded still runs.
                    if (list == null || list.isEmpty()) {
                        sm?.showEmptyState()
                    } else {
                        sm?.showLoading()
                    }
                    adapter.setItems(list, null)
                    onContentLoaded()
                }

                LoadState2.LOADING -> sm?.showLoadingState()
                LoadState2.ERROR -> {
                    // The retry action calls loadData, which triggers the view model's refresh
                    // again.
                    sm?.showError { loadData() }
                    // The network is checked when the error arrives, to choose between the
                    // load-failed and the no-network icon and label.
                    if (NeteaseMusicUtils.isNetworkAvailable()) {
                        binding.footer.topBar.icon.setImageResource(R.drawable.ic_load_failed)
                        binding.footer.topBar.label.setText(getString(R.string.load_failed))
                    } else {
                        binding.footer.topBar.icon.setImageResource(R.drawable.ic_no_network)
                        binding.footer.topBar.label.setText(getString(R.string.no_network))
                    }
                }

                else -> {}
            }
        }

    companion object FragmentFactory {
        @JvmStatic
        fun newInstance(tabCode: String, parentCode: String?): RankingListFragment {
            val fragment = RankingListFragment()
            val args = Bundle()
            args.putString("bundleKeyTabCode", tabCode)
            args.putString("bundleKeyTabParentCode", parentCode)
            fragment.arguments = args
            return fragment
        }
    }
}
