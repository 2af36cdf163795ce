package com.netease.cloudmusic.podcast.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.data.resource.Resource
import com.netease.cloudmusic.common.data.resource.ResourceStatus
import com.netease.cloudmusic.common.framework.lifecycle.ListLoadListener
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.guess.like.GuessLikeFragment
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.home.Refreshable
import com.netease.cloudmusic.music.biz.voice.home.recommend.data.VoiceRecRequest
import com.netease.cloudmusic.music.biz.voice.home.recommend.meta.VoiceRecItem
import com.netease.cloudmusic.navigation.FragmentContentHost
import com.netease.cloudmusic.navigation.FragmentNavigator
import com.netease.cloudmusic.podcast.model.IPodcastItem
import com.netease.cloudmusic.podcast.model.PodcastItemEntity
import com.netease.cloudmusic.podcast.model.PodcastModuleEntity
import com.netease.cloudmusic.podcast.model.PodcastRecommendItemVo
import com.netease.cloudmusic.podcast.viewmodel.PodcastViewModel
import com.netease.cloudmusic.ui.IotDiscoverSwipeToRefresh
import com.netease.cloudmusic.ui.FadingEdgeNovaRecyclerView
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.hideStateView
import com.netease.cloudmusic.utils.showErrorView
import com.netease.cloudmusic.utils.showLoadingView
import com.netease.cloudmusic.utils.showTip
import com.netease.cloudmusic.voice.biz.home.recommend.list.LegacyPodcastAdapter
import com.netease.cloudmusic.voice.biz.home.recommend.list.PodcastListViewModel
import com.netease.cloudmusic.voice.biz.home.recommend.list.RecommendViewModel
import org.renrevo.android.nova.typebind.e_2

class PodcastFragment : FragmentBase(), FragmentContentHost, Refreshable {
    private lateinit var rvPodcast: FadingEdgeNovaRecyclerView<IPodcastItem>
    private var refreshLayout: IotDiscoverSwipeToRefresh? = null
    private var emptyView: View? = null

    private val podcastViewModel by viewModels<PodcastViewModel>()
    private val recommendViewModel by viewModels<RecommendViewModel>()

    private val newPodcastAdapter: NewPodcastAdapter by lazy { NewPodcastAdapter() }
    private val legacyAdapter: LegacyPodcastAdapter by lazy {
        LegacyPodcastAdapter(recommendViewModel)
    }

    private val guessLikeClickListener = object : PodcastItemClickListener {
        override fun onItemClick(item: PodcastItemEntity) {
            openGuessLikePage()
        }
    }
    private val categoryClickListener = object : PodcastItemClickListener {
        override fun onItemClick(item: PodcastItemEntity) {
            // A missing id becomes "0" and a missing title becomes an empty string.
            openCategoryPage(item.itemId ?: "0", item.title ?: "")
        }
    }

    /**
     * Under the new framework every emission counts as a refresh; only the legacy path reads the
     * refresh flag from the request.
     */
    private val dataObserver = Observer<Resource<VoiceRecRequest, List<VoiceRecItem>>> { resource ->
        val isRefresh = if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) {
            true
        } else {
            resource.request?.refresh == true
        }
        when (resource.status) {
            ResourceStatus.LOADING -> renderLoading(isRefresh)
            ResourceStatus.SUCCESS -> {
                val disposeData = resource.data
                val podcastItems = toPodcastItems(disposeData)
                if (isRefresh) {
                    refreshLayout?.stopRefresh()
                    // An empty or null first page shows the tip view instead of submitting rows.
                    if (disposeData == null || podcastItems.isEmpty()) {
                        emptyView?.let {
                            it.showTip(rvPodcast)
                        }
                    } else {
                        submitItems(podcastItems, isRefresh)
                    }
                } else {
                    // Load-more pages are submitted even when empty, so the load-more state is
                    // still re-read from the view model.
                    submitItems(podcastItems, isRefresh)
                }
            }
            ResourceStatus.ERROR -> renderError(isRefresh, resource.error)
            else -> {
            }
        }
    }

    /**
     * Flattens modules into rows, with the first item of each module carrying the module name. For
     * example, modules with 3 and 2 items give 5 rows, with rows 0 and 3 marked first.
     */
    private fun toPodcastItems(podcastModules: List<VoiceRecItem>?): List<IPodcastItem> {
        val podcastItems = arrayListOf<IPodcastItem>()
        podcastModules ?: return podcastItems
        for (voiceRecItem in podcastModules) {
            if (voiceRecItem !is PodcastModuleEntity) {
                // 返回的列表里每一个元素都是PodcastModuleEntity, 兜底策略
                break
            }
            voiceRecItem.items?.forEachIndexed { index, podcastItemEntity ->
                if (index == 0) {
                    bindItemClick(podcastItemEntity)
                    podcastItems.add(PodcastRecommendItemVo(podcastItemEntity, isFirstVo = true, voiceRecItem.moduleName))
                } else {
                    bindItemClick(podcastItemEntity)
                    podcastItems.add(PodcastRecommendItemVo(podcastItemEntity))
                }
            }
        }
        return if (podcastItems.isEmpty()) {
            podcastModules as List<IPodcastItem>
        } else {
            podcastItems
        }
    }

    /**
     * The adapter and the view model are chosen by the same flag, so setItems and hasMore always
     * act on the pair the list was built with.
     */
    private fun currentAdapter(): e_2<IPodcastItem> {
        return if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) {
            newPodcastAdapter
        } else {
            legacyAdapter
        }
    }

    private fun currentViewModel(): PodcastListViewModel = if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) {
        podcastViewModel
    } else {
        recommendViewModel
    }

    private fun initRecyclerView() {
        rvPodcast.apply {
            // The new framework lays the list out horizontally; the legacy one lays it out
            // vertically.
            layoutManager = LinearLayoutManager(
                rvPodcast.context,
                if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
                false
            )
            setAdapter(currentAdapter())
            setListlistener(object : ListLoadListener {
                override fun onLoadMore() {
                    // Each load-more observes a fresh LiveData with the shared observer, tied to
                    // the view lifecycle so it stops when the view is destroyed.
                    currentViewModel().loadMore().observe(viewLifecycleOwner, dataObserver)
                }
            })

            // Only the left edge fades, over 60dp; the legacy vertical list has no fade.
            if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) {
                setHorizontalFadingEdgeEnabled(true)
                disableRightFade()
                setFadingEdgeLength(DisplayUtils.dpToPx(60f))
            } else {
                setHorizontalFadingEdgeEnabled(false)
                setFadingEdgeLength(DisplayUtils.dpToPx(0f))
            }
        }

        refreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                observeData()
            }
        })

        // The first load starts as soon as the view is created.
        refresh()
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = layoutInflater.inflate(R.layout.fragment_podcast, container, false)
        rvPodcast = rootView.findViewById(R.id.recyclerView)
        emptyView = rootView.findViewById(R.id.emptyView)
        refreshLayout = rootView.findViewById(R.id.refreshLayout)

        initRecyclerView()

        return rootView
    }

    override fun refresh() {
        if (NetworkUtils.FrameworkConfig.isNewFrameworkEnabled()) {
            observeData()
        } else {
            // The legacy path only starts the refresh layout here, while the new path observes
            // data directly.
            refreshLayout?.startRefresh()
        }
    }

    private fun openGuessLikePage() {
        (context as? MainActivity)?.let {
            FragmentNavigator.openPage(it, GuessLikeFragment.newInstance())
        }
    }

    private fun openCategoryPage(parentId: String, parentName: String) {
        (context as? MainActivity)?.let {
            FragmentNavigator.openPage(it, PodcastCategoryFragment.newInstance(parentId, parentName))
        }
    }

    private fun observeData() {
        currentViewModel().resultLiveData().observe(viewLifecycleOwner, dataObserver)
    }

    private fun renderError(refresh: Boolean, error: Throwable?) {
        if (refresh) {
            refreshLayout?.stopRefresh()
        }
        emptyView?.let {
            // Retry reloads with the same refresh flag that failed.
            it.showErrorView(rvPodcast, error) {
                currentViewModel().load(refresh).observe(viewLifecycleOwner, dataObserver)
            }
        }
    }

    /**
     * A refresh shows the full loading view, while load-more hides the state view so current rows
     * stay visible.
     */
    private fun renderLoading(refresh: Boolean) {
        if (refresh) {
            emptyView?.let {
                it.showLoadingView(rvPodcast)
            }
        } else {
            emptyView?.let {
                it.hideStateView(rvPodcast)
            }
        }
    }

    private fun submitItems(data: List<IPodcastItem>, refresh: Boolean?) {
        emptyView?.let {
            it.hideStateView(rvPodcast)
        }

        currentAdapter().setItems(data)
        // Load-more is switched on or off after every submitted page from the view model's
        // hasMore.
        if (currentViewModel().hasMore()) {
            rvPodcast.enableLoadMore()
        } else {
            rvPodcast.disableLoadMore()
        }
    }

    private fun bindItemClick(item: PodcastItemEntity) {
        // This id opens the guess-like page; every other item opens a category page.
        if (item.itemId == "guess_you_like_id") {
            item.itemClickListener = guessLikeClickListener
        } else {
            item.itemClickListener = categoryClickListener
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
