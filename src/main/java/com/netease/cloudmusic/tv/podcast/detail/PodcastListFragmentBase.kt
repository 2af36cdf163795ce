package com.netease.cloudmusic.tv.podcast.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.TvHorizontalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.card.ProgramListPagePresenter
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel.OrderInfo
import com.netease.cloudmusic.tv.podcast.detail.order.BaseProgramListViewModel.RefreshType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A podcast's program list: one item a page of programs, paged in from the view model's flow, and
 * a tab a page above it. Picking a tab, or a refresh request, loads the list again from that page.
 */
abstract class PodcastListFragmentBase : Fragment() {

    class Binding(val root: View) {
        val tablayout: MusicTVTabLayout = root.findViewById(R.id.tablayout)
        val container: TvHorizontalGridView = root.findViewById(R.id.container)
    }

    protected val logTag: String = javaClass.simpleName

    private var _binding: Binding? = null
    protected val binding: Binding get() = _binding!!

    protected lateinit var listViewModel: BaseProgramListViewModel
        private set

    /** Set while the tabs are changed from the list, so the tab listener does not reload it. */
    private var tabsFromList = false

    fun setViewModel(viewModel: BaseProgramListViewModel) {
        listViewModel = viewModel
    }

    open fun initViewModel() {}

    /** The tabs show only when there is more than one page. */
    abstract fun onTabVisibilityChanged(isVisible: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = Binding(inflater.inflate(R.layout.fragment_podcast_list, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        val viewModel = listViewModel
        val adapter = PagingDataAdapter(ProgramListPagePresenter(viewModel, 2), PageDiff)
        viewModel.adapter = adapter
        binding.container.adapter = ItemBridgeAdapter(adapter)
        binding.container.setOnChildSelectedListener(OnChildSelectedListener { _, _, position, _ ->
            val page = adapter.peek(position)?.firstOrNull()?.page ?: return@OnChildSelectedListener
            viewModel.setPageIndex(page)
            selectTab(page)
        })
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collectLatest { adapter.submitData(it) }
        }
        viewModel.refreshRequests.observeWithNoStick(viewLifecycleOwner) { (type, index) ->
            viewModel.applyRefreshType(type, index)
            adapter.refresh()
        }
        viewModel.orderInfoLiveData.observe(viewLifecycleOwner) { showTabs(it) }
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!tabsFromList) {
                    viewModel.refreshRequests.postValue(Pair(RefreshType.CHANGE_PAGE, tab.position))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** One tab a page, named by the serials it holds in the list's order, e.g. 1-10 or 25-16. */
    private fun showTabs(info: OrderInfo) {
        val pageSize = listViewModel.pageSize
        val total = info.totalCount.toInt()
        val pages = (total + pageSize - 1) / pageSize
        tabsFromList = true
        binding.tablayout.removeAllTabs()
        for (page in 0 until pages) {
            val first = page * pageSize + 1
            val last = minOf(first + pageSize - 1, total)
            val text = if (info.orderAsc) "$first-$last" else "${total - first + 1}-${total - last + 1}"
            binding.tablayout.addTab(binding.tablayout.newTab().setText(text), false)
        }
        tabsFromList = false
        // hidden tabs (laid out 0 high) are invisible too, so that no search for the focus lands on a tab that can't take it
        binding.tablayout.visibility = if (pages > 1) View.VISIBLE else View.INVISIBLE
        onTabVisibilityChanged(pages > 1)
        listViewModel.pageIndexLiveData.value?.let { selectTab(it) }
    }

    private fun selectTab(page: Int) {
        val tab = binding.tablayout.getTabAt(page) ?: return
        tabsFromList = true
        tab.select()
        tabsFromList = false
    }

    private object PageDiff : DiffUtil.ItemCallback<List<Program>>() {
        override fun areItemsTheSame(oldItem: List<Program>, newItem: List<Program>): Boolean =
            oldItem.firstOrNull()?.page == newItem.firstOrNull()?.page

        override fun areContentsTheSame(oldItem: List<Program>, newItem: List<Program>): Boolean =
            oldItem == newItem
    }
}
