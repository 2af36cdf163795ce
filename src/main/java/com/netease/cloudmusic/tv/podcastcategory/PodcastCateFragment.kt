/*
 * Shows a podcast category browser: a row of category tabs built from loaded categories, a row of
 * fixed sort tabs, and a five-column paged card grid below them. When categories load
 * successfully, bindTabs builds both tab rows. Selecting a tab posts its tag into one of two
 * LiveData values in the view model, and a change to either value calls loadPagingData with both
 * current values, so the grid loads only once a category and a sort are both set. The adapter's
 * refresh state drives the status view, and Back on the grid returns focus to the category tabs.
 */
package com.netease.cloudmusic.tv.podcastcategory

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.TVBaseGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.tabs.TabLayout
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.iot.binding.ListPanelBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.card.SquareRecommendCardPresenter
import com.netease.cloudmusic.tv.podcastcategory.bean.CategoryInfoVo
import com.netease.cloudmusic.tv.podcastcategory.viewmodel.CategoryViewModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

@PageTrack(path = "page_tv_voicelist_classify")
class PodcastCateFragment : FragmentBase() {
    companion object {
        val PARAM_CATE_START_ID = "PARAM_CATE_START_ID"
        /**
         * Stores the id under PARAM_CATE_START_ID; onCreate reads it back into startId, which
         * bindTabs uses to choose the first selected category tab.
         */
        fun newInstance(targetId: Long) = PodcastCateFragment().apply {
            arguments = Bundle().apply {
                putLong(PARAM_CATE_START_ID, targetId)
            }
        }
    }

    private var binding3: ListPanelBinding? = null
    /**
     * Throws if read before onCreateViewInner or after onDestroyView, since binding3 is only set
     * between those two calls.
     */
    val binding get() = binding3!!

    override fun onLoadData(bf: Bundle?) {}

    /**
     * 一级目录id
     */
    private var startId = 0L

    private var statusView: StatusViewController? = null
    val statusViewController get() = statusView

    /**
     * Turns the card id into a string, which is passed as the PODCAST_ID route parameter when a
     * card is clicked.
     */
    private val cardIdFunction = { data: CardData -> data.id.toString() }
    private val cardTitleFunction = { data: CardData -> data.title }
    private val cardImageFunction = { data: CardData -> data.coverUrl }
    /**
     * Each pair is a display label and a sort key; the key becomes the sort tab's tag and is
     * posted to sortLiveData when that tab is selected.
     */
    private val sortOptions = listOf(Pair("综合排序", "rcmd"), Pair("高分必听", "score"), Pair("最近更新", "recentUpdate"), Pair("最新上架", "recentShelf"))

    /**
     * Set to null in onDestroyView, after which every adapter?. call in this fragment does
     * nothing.
     */
    private var adapter: PagingCardAdapter<CardData>? =
        PagingCardAdapter<CardData>(
            SquareRecommendCardPresenter(
                { view, data, _ -> UrlRedirector.openRoute(view.context, "TvPodcastDetailActivity", mapOf("PODCAST_ID" to cardIdFunction(data))) },
                { _, _, _, _ -> },
                { _, _, _ -> },
                SquareRecommendCardPresenter.CardStyleConfig(
                    width = DoubleConverter.doubleToInt(156.8),
                    height = ViewUtils.dp2pxInt(45)
                )
            ),
            object : DiffUtil.ItemCallback<CardData>() {
                // Identity is the card id, while content equality uses CardData's equals, so a
                // card with the same id but changed fields is rebound in place rather than removed
                // and inserted.
                override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean =
                    oldItem == newItem
            }
        )
    val viewModel by viewModels<CategoryViewModel>()

    /**
     * Holds the coroutine collecting pages for the current category and sort pair, so that a new
     * selection can cancel it.
     */
    private var pagingJob: Job? = null

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding3 = ListPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding3 = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created after inflation because it needs both the status container and the list view it
        // switches between.
        statusView = StatusViewController.create(
            binding.statusContainer.root,
            binding.listView
        )

        setupGrid()
    }

    private fun setupGrid() {
        binding.listView.apply {
            setHasFixedSize(true)
            // Lays out 200dp beyond the visible area, so cards ahead of the focus are ready while
            // scrolling.
            setExtraLayoutSpace(DisplayUtils.dpToPx(200f))
            setNumColumns(5)
        }
        binding.listFadingTop.background = ResourceHelper.getDrawable(R.drawable.m2)
        // ItemBridgeAdapter wraps the paging adapter so the leanback grid can host its
        // presenter-based items.
        binding.listView.adapter = ItemBridgeAdapter(adapter)
        // Only the refresh state is checked, so loading further pages by append or prepend does
        // not change the status view.
        adapter?.addLoadStateListener {
            when (val refresh = it.refresh) {
                is LoadState.Loading -> {
                    statusViewController?.showLoadingState()
                }
                is LoadState.Error -> {
                    statusViewController?.showError {
                        // Retry asks the paging adapter to repeat the failed load rather than
                        // starting collection again.
                        adapter?.retry()
                    }
                }
                is LoadState.NotLoading -> {
                    if ((adapter?.size() ?: 0) > 0) {
                        statusViewController?.showEmptyState()
                    } else {
                        statusViewController?.showLoading()
                    }
                }
            }
        }

        binding.listView.setOnUnhandledKeyListener(object : TVBaseGridView.OnUnhandledKeyListener {
            override fun onUnhandledKey(event: KeyEvent): Boolean =
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
                    binding.tablayoutFirst.requestFocus()
                    binding.listView.scrollToPosition(0)
                    true
                } else false
        })
    }

    /**
     * Runs on each successful category result and rebuilds both tab rows from scratch; the
     * selections made at its end start the first data load.
     */
    private fun bindTabs(tabs: List<CategoryInfoVo>) {
        binding.tablayoutFirst.removeAllTabs()
        binding.tablayoutFirst.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p1: TabLayout.Tab?) {
            }

            override fun onTabSelected(p1: TabLayout.Tab?) {
                p1?.let {
                    // The tag is the category id set below; it is posted as a string, and the
                    // parentIdLiveData observer then reloads the grid.
                    viewModel.parentIdLiveData.postValue((it.tag as? Long).toString())
                }
            }

            override fun onTabUnselected(p1: TabLayout.Tab?) {
            }
        })

        binding.tablayoutSecond.removeAllTabs()
        binding.tablayoutSecond.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    viewModel.sortLiveData.postValue(it.tag as String)
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }
        })

        // tracking params for each category tab, keyed by tab index
        val cateBiMap = LinkedHashMap<Int, Map<String, Any>>()
        // The index keys match tab positions because the loop below adds the tabs in the same
        // order.
        tabs.forEachIndexed { index, item ->
            cateBiMap[index] = mapOf("s_cid" to item.id, "s_ctype" to "spm")
        }
        binding.tablayoutFirst.apply {
            setBiId("btn_tv_voicelist_tag")
            setBiMap(cateBiMap)
        }

        var currentTabPosition = 0
        tabs.forEachIndexed { index, item ->
            val newTab = binding.tablayoutFirst.newTab()
            newTab.text = item.name
            newTab.tag = item.id
            // Remembers the tab matching startId, and falls back to position 0 if none matches.
            // For example, tabs with ids 5, 9 and 12 and a startId of 9 give position 1.
            if (item.id == startId) currentTabPosition = index
            // Added unselected so that no listener fires while the row is being built; selection
            // happens explicitly afterwards.
            binding.tablayoutFirst.addTab(newTab, false)
        }

        // tracking params for each sort tab, keyed by tab index
        val sortBiMap = LinkedHashMap<Int, Map<String, Any>>()
        sortOptions.forEachIndexed { index, option ->
            sortBiMap[index] = mapOf("s_cid" to option.second, "s_ctype" to "spm")
        }
        binding.tablayoutSecond.apply {
            setBiId("btn_tv_voicelist_tag")
            setBiMap(sortBiMap)
        }

        sortOptions.forEach {
            val newTab = binding.tablayoutSecond.newTab()
            newTab.text = it.first
            newTab.tag = it.second
            binding.tablayoutSecond.addTab(newTab, false)
        }
        // Selecting the first sort tab posts its key, so sortLiveData already has a value when the
        // category tab is selected.
        binding.tablayoutSecond.getTabAt(0)?.select()
        // Waits until the tab's view has been laid out before selecting and focusing it. The
        // listener removes itself, so this runs only once.
        binding.tablayoutFirst.getTabAt(currentTabPosition)?.view?.let { v ->
            v.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.tablayoutFirst.getTabAt(currentTabPosition)?.select()
                    v.requestFocus()
                }
            })
        }
    }

    private fun loadPagingData(parentCateId: String?, sort: String?) {
        // If either value is still unset, because a tab row has no selection yet, there is nothing
        // to load.
        if (parentCateId == null || sort == null) {
            return
        }
        // Cancels the previous collection so that pages for an older selection cannot reach the
        // adapter.
        pagingJob?.cancel()
        pagingJob = lifecycleScope.launchWhenCreated {
            // Clears the grid first so that old cards do not stay visible while the new pages
            // load.
            adapter?.submitData(PagingData.empty())
            // collectLatest abandons work on an earlier PagingData when a newer one is emitted.
            viewModel.getCardPagingData(parentCateId, sort).collectLatest {
                adapter?.submitData(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            startId = it.getLong(PARAM_CATE_START_ID, 0)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with the view lifecycle, so bindTabs only runs while the view exists. On error,
        // the status view offers a retry that fetches the categories again.
        viewModel.repository.mediator.observe(viewLifecycleOwner, Observer {
            when {
                it.isError -> {
                    statusViewController?.showError {
                        viewModel.repository.loadCategories()
                    }
                }
                it.isSuccess -> {
                    it.value?.let { data ->
                        bindTabs(data)
                    }
                }
                else -> {}
            }
        })
        // Starts the category fetch; its result arrives through the mediator observer registered
        // above.
        viewModel.repository.loadCategories()

        // Each of the two observers pairs its new value with the other's current value, so a
        // change to either the category or the sort reloads the grid.
        viewModel.parentIdLiveData.observe(viewLifecycleOwner, Observer { cate ->
            loadPagingData(cate, viewModel.sortLiveData.value)
        })
        viewModel.sortLiveData.observe(viewLifecycleOwner, Observer { sort ->
            loadPagingData(viewModel.parentIdLiveData.value, sort)
        })
    }
}
