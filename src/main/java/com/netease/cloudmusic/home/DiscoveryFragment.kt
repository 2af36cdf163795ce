/*
 * Shows the discovery feed as a paged list of blocks with pull-to-refresh, fed by LiveData
 * resources from a view model shared across the activity. Each request (refresh, load more or
 * retry) returns its own LiveData, and all of them are observed with one observer. That observer
 * switches the empty view and the list between loading, error, empty and content states, based on
 * the resource status and on whether the request was a refresh. The views must be bound in
 * onCreateViewInner before initViews runs, because both the lazy adapter and the first refresh use
 * the recycler view.
 */
package com.netease.cloudmusic.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.data.resource.Resource
import com.netease.cloudmusic.common.data.resource.ResourceStatus
import com.netease.cloudmusic.common.framework.lifecycle.ListLoadListener
import com.netease.cloudmusic.common.framework2.base.NetworkUtils
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.home.meta.DiscoveryItems
import com.netease.cloudmusic.home.repo.MainPageRequest
import com.netease.cloudmusic.home.viewholder.DiscoveryAdapter
import com.netease.cloudmusic.module.discovery.ui.DiscoveryRecyclerView
import com.netease.cloudmusic.page.FragmentContentHost
import com.netease.cloudmusic.ui.IotDiscoverSwipeToRefresh
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.showContentState
import com.netease.cloudmusic.utils.showEmptyState
import com.netease.cloudmusic.utils.showErrorState
import com.netease.cloudmusic.utils.showLoadingState

class DiscoveryFragment : FragmentBase(), Refreshable, FragmentContentHost {

    /**
     * Shared by every request so that all responses are rendered the same way. A missing request
     * param counts as a non-refresh, which means the page is appended.
     */
    private val dataObserver: Observer<Resource<MainPageRequest, DiscoveryItems>> =
        object : Observer<Resource<MainPageRequest, DiscoveryItems>> {
            override fun onChanged(resource: Resource<MainPageRequest, DiscoveryItems>) {
                when (resource.status()) {
                    ResourceStatus.LOADING -> {
                        val request = resource.param()
                        showLoading(request?.refresh ?: false)
                    }
                    ResourceStatus.ERROR -> {
                        val request = resource.param()
                        showError(request?.refresh ?: false, resource.error())
                    }
                    ResourceStatus.SUCCESS -> {
                        val items = resource.data()
                        val request = resource.param()
                        val refresh = request?.refresh ?: false
                        // Only a refresh can end in the empty state. A load-more page with no
                        // blocks still goes on to renderData.
                        if (refresh) {
                            refreshLayout?.stopRefresh()
                            // A refresh without any blocks shows the empty state instead of the list
                            if (items?.blockList?.isNullOrEmpty() != false) {
                                emptyView?.let {
                                    it.showEmptyState(recyclerView)
                                }
                                // Returning here skips renderData, so the adapter keeps its
                                // earlier items behind the empty view.
                                return
                            }
                        }

                        renderData(data = items, refresh = request?.refresh)
                    }
                }
            }
        }

    /**
     * Scoped to the activity, so the same instance is returned each time this fragment's view is
     * recreated.
     */
    private val viewModel: DiscoveryViewModel by activityViewModels()

    private lateinit var recyclerView: DiscoveryRecyclerView
    private var emptyView: View? = null
    private var refreshLayout: IotDiscoverSwipeToRefresh? = null

    /**
     * Created on first access, which is in initViews after recyclerView is assigned. It requires
     * the host activity to be a MainActivity.
     */
    private val adapter: DiscoveryAdapter by lazy {
        DiscoveryAdapter(recyclerView, activity as MainActivity)
    }

    /**
     * The refresh flag is passed to reload, so a retry repeats the same kind of request, and its
     * new LiveData is observed with the same observer.
     */
    private fun showError(refresh: Boolean, error: Throwable?) {
        refreshLayout?.stopRefresh()
        recyclerView.hideLoadView()
        emptyView?.let {
            it.showErrorState(
                recyclerView,
                error
            ) {
                viewModel.reload(refresh).observe(viewLifecycleOwner, dataObserver)
            }
        }
    }

    /**
     * A refresh covers the list with the loading state. A load-more keeps the content visible and
     * only shows the list's own load view.
     */
    private fun showLoading(refresh: Boolean) {
        if (refresh) {
            emptyView?.let {
                it.showLoadingState(recyclerView)
            }
        } else {
            emptyView?.let { it.showContentState(recyclerView) }
        }
        recyclerView.showLoadView()
    }

    /**
     * A refresh replaces the items, treating a null blockList as an empty list, while any other
     * value appends. A null data only switches to the content state.
     */
    private fun renderData(data: DiscoveryItems?, refresh: Boolean?) {
        emptyView?.let { it.showContentState(recyclerView) }
        if (data != null) {
            if (refresh == true) {
                adapter.setItems(data.blockList ?: ArrayList())
            } else {
                adapter.addItems(data.blockList)
            }
            // Clears the load-more flag before deciding from isHasMore whether further pages may
            // be requested.
            recyclerView.setLoadingMore(false)
            if (data.isHasMore) {
                recyclerView.enableLoadMore()
            } else {
                recyclerView.disableLoadMore()
            }
        }
    }

    private fun initViews(rootView: View) {
        recyclerView.adapter = adapter
        recyclerView.setListlistener(object : ListLoadListener {
            override fun onLoadMore() {
                viewModel.loadMore().observe(viewLifecycleOwner, dataObserver)
            }
        })
        recyclerView.isHorizontalFadingEdgeEnabled = true
        recyclerView.disableRightFade()
        recyclerView.setFadingEdgeLength(DisplayUtils.Dimens.dpToPx(60F))
        // A pull-to-refresh calls observeData directly, so it does not check the network the way
        // refresh() does.
        refreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                observeData()
            }
        })
        // Starts the first load as soon as the view is built.
        refresh()
    }

    private fun observeData() {
        viewModel.refresh().observe(viewLifecycleOwner, dataObserver)
    }

    override fun loadData(bundle: Bundle?) {
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = layoutInflater.inflate(
            R.layout.fragment_discovery,
            container,
            false
        )
        recyclerView = rootView.findViewById(R.id.recyclerView)
        emptyView = rootView.findViewById(R.id.emptyView)
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        initViews(rootView)
        return rootView
    }

    /**
     * When no network is available, this only starts the refresh indicator and issues no request.
     */
    override fun refresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            observeData()
        } else {
            refreshLayout?.startRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
