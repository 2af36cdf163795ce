/*
 * Shows a song list as a horizontal TV row of cards, where each card holds a page of songs.
 * setupViews picks one of two paths when the view is created, based on viewModel.localLoaded. The
 * local path splits songLiveData into pages in an ArrayObjectAdapter and drives its panels from
 * viewModel.result. The paged path feeds PagingData into a PagingDataAdapter and drives its panels
 * from the adapter's refresh load state. Both paths share the activity-scoped MusicListViewModel,
 * and a connectivity receiver registered in onViewCreated and unregistered in onDestroyView
 * rebinds every item on network changes.
 */
package com.netease.cloudmusic.app.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.TvHorizontalGridView
import androidx.leanback.widget.TvPagerSnapHelper
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.netease.cloudmusic.app.MusicListViewModel
import com.netease.cloudmusic.app.PlaylistTab
import com.netease.cloudmusic.app.RecommendTab
import com.netease.cloudmusic.app.RetryAction
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.ChartTab
import com.netease.cloudmusic.app.presenter.PlaylistCardPresenter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel2.AlbumViewModel
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.membership.bean.BuyMemberResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Declared open so subclasses can override the protected open viewModel and reuse the rest of the
 * setup.
 */
open class ListDetailFragmentV2 : ReportAndroidXFragment(R.layout.i8) {
    /**
     * activityViewModels gives every fragment of the same activity one shared instance, so
     * selection, counts and paging state survive between fragments.
     */
    protected open val viewModel: MusicListViewModel by activityViewModels()
    private var stateView: StatusViewController? = null
    /**
     * Assigned only on the paged path and null on the local path, which the receiver's safe calls
     * rely on.
     */
    var pagingAdapter: PagingDataAdapter<List<MusicInfo>>? = null
        private set
    /**
     * Assigned only on the local path, so exactly one of the two adapters is non-null after
     * setupViews.
     */
    private var listAdapter: ArrayObjectAdapter? = null
    private val snapHelper = TvPagerSnapHelper()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The no-resource panel is handed over as the secondary view, so the controller manages it
        // alongside its own loading and error panels.
        stateView = StatusViewController(view, secondaryView = view.findViewById<LinearLayout>(ResourceIds.noResource))
        setupViews(view)
        // A failed registration is swallowed, and onDestroyView guards the matching unregister the
        // same way.
        try {
            activity?.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (e: Throwable) {

        }
    }

    private fun setupViews(view: View) {
        val listView = view.findViewById<TvHorizontalGridView>(ResourceIds.listView)
        listView.setExtraLayoutSpace(ViewUtils.dp2pxInt(100))
        // Values posted to countLiveData are row positions, which CountObserver scrolls to
        // smoothly.
        viewModel.countLiveData.observeWithNoStick(viewLifecycleOwner, CountObserver(view))
        // A purchase result or a connectivity change only sets empty to true. The empty observer
        // of the active path then reloads: loadMusicsPage on the local path, adapter.refresh on
        // the paged path.
        BuyStatusManager.buyStatusLiveData.observeWithNoStick(viewLifecycleOwner, Observer<BuyMemberResult> {
            viewModel.empty.value = true
        })
        LiveEvents.NetworkState.connectionLiveData().observeWithNoStick(viewLifecycleOwner, Observer<Boolean> {
            viewModel.empty.value = true
        })
        // The path is chosen once for each view creation, and changing localLoaded later has no
        // effect until the view is recreated.
        if (viewModel.localLoaded) {
            // The local presenter always gets 4, while the paged path uses 5 in tablet mode.
            listAdapter = ArrayObjectAdapter(PlaylistCardPresenter(viewModel, 4))
            viewModel.songLiveData.observe(viewLifecycleOwner, object : Observer<List<MusicInfo>> {
                override fun onChanged(songs: List<MusicInfo>) {
                    // Each item of the row holds one page of eight songs
                    listAdapter?.setItems(MusicListViewModel.splitIntoChunks(songs, 8), null)
                }
            })
            // The first load runs on the IO dispatcher, and songLiveData delivers the result to
            // the observer above.
            lifecycleScope.launch(Dispatchers.IO) { viewModel.loadMusicsPage(FreeTrialScene.TV_RECOMMEND_DAILY.value) }
            val bridgeAdapter = ItemBridgeAdapter(listAdapter)
            listView.adapter = bridgeAdapter
            listView.setOnChildSelectedListener(object : OnChildSelectedListener {
                override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
                    // selectedCount is one-based, so selecting the first card (position 0) posts
                    // 1.
                    viewModel.selectedCount.value = position + 1
                }
            })
            // On the local path the action button repeats the same scene load instead of
            // refreshing a pager.
            requireView().findViewById<TVButton>(ResourceIds.actionButton).setOnClickListener {
                lifecycleScope.launch(Dispatchers.IO) { viewModel.loadMusicsPage(FreeTrialScene.TV_RECOMMEND_DAILY.value) }
            }
            // The result and empty observers are registered only on the local path; the paged path
            // registers its own below.
            setupUiState()
        } else {
            val adapter = PagingDataAdapter<List<MusicInfo>>(PlaylistCardPresenter(viewModel, if (viewModel.tabletMode) 5 else 4), PlaylistDiffCallback())
            pagingAdapter = adapter
            // When hasMore is set, pages come from AlbumViewModel through loadPagedSongs;
            // otherwise they come from a flow built from the stored cursorId and scene.
            if (viewModel.hasMore) {
                // Collection is tied to the view lifecycle, so it stops when the view is
                // destroyed. collectLatest cancels a pending submitData when a newer PagingData
                // arrives.
                viewLifecycleOwner.lifecycleScope.launch {
                    adapter.loadPagedSongs(this@ListDetailFragmentV2)
                }
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.createPagedFlow(viewModel.cursorId, viewModel.scene).collectLatest {
                        adapter.submitData(it)
                    }
                }
            }
            val bridgeAdapter = ItemBridgeAdapter(adapter)
            listView.adapter = bridgeAdapter
            listView.setOnChildSelectedListener(object : OnChildSelectedListener {
                override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
                    viewModel.selectedCount.value = position + 1
                }
            })
            requireView().findViewById<TVButton>(ResourceIds.actionButton).setOnClickListener(PlayAllClickListener(adapter))
            // Only the refresh state drives the panels; append and prepend states are ignored.
            adapter.addLoadStateListener { loadStates ->
                when (loadStates.refresh) {
                    is LoadState.Loading -> {
                        // While loading, both the list and the no-resource panel are hidden,
                        // leaving only the loading state visible.
                        stateView?.showLoadingState()
                        view.findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.INVISIBLE
                        view.findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.INVISIBLE
                    }
                    is LoadState.Error -> {
                        view.findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.INVISIBLE
                        stateView?.showError()
                        view.findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.INVISIBLE
                    }
                    is LoadState.NotLoading -> {
                        // These panels are hidden directly by id rather than through stateView.
                        requireView().findViewById<LinearLayout>(ResourceIds.loadingState).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(ResourceIds.errorState).visibility = View.INVISIBLE
                        // size counts cards, not songs. When it is zero, the list keeps the
                        // INVISIBLE set by the earlier Loading or Error branch.
                        if (adapter.size() <= 0) {
                            view.findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.VISIBLE
                        } else {
                            // Posting PlaylistTab marks a successful non-empty load in the shared
                            // result.
                            viewModel.result.setValue(PlaylistTab())
                            view.findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.VISIBLE
                            view.findViewById<LinearLayout>(ResourceIds.noResource).visibility = View.INVISIBLE
                        }
                    }
                }
            }
            // Only a true value triggers a refresh, so posting false is a way to clear the flag
            // without reloading.
            viewModel.empty.observe(viewLifecycleOwner, EmptyStateObserver(adapter))
            viewModel.pageState.observe(viewLifecycleOwner, PageStateObserver(view))
        }
        // Runs on both paths, so the row snaps page by page whichever adapter it holds.
        snapHelper.attachToRecyclerView(view.findViewById<TvHorizontalGridView>(ResourceIds.listView))
    }

    private fun setupUiState() {
        // Maps each result type to panel state: PlaylistTab shows the empty-state panel and the
        // list, RecommendTab shows loading and hides the list, RetryAction hides the list and
        // shows the error panel, and ChartTab only calls showLoading.
        viewModel.result.observe(viewLifecycleOwner, object : Observer<StatusBase> {
            override fun onChanged(statusBase: StatusBase?) {
                when (statusBase) {
                    is PlaylistTab -> stateView?.showEmptyState().apply {
                        requireView().findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.VISIBLE
                    }
                    is RecommendTab -> stateView?.showLoadingState().apply {
                        requireView().findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.INVISIBLE
                    }
                    is RetryAction -> {
                        requireView().findViewById<TvHorizontalGridView>(ResourceIds.listView).visibility = View.INVISIBLE
                        stateView?.showError()
                    }
                    is ChartTab -> stateView?.showLoading()
                }
            }
        })
        // Any true value starts another load on IO, so repeated purchase or network events each
        // trigger one request.
        viewModel.empty.observe(viewLifecycleOwner, Observer<Boolean> { aBoolean ->
            if (aBoolean)
                lifecycleScope.launch(Dispatchers.IO) { viewModel.loadMusicsPage(FreeTrialScene.TV_RECOMMEND_DAILY.value) }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Exceptions are swallowed, such as the one thrown when the receiver was never
            // registered.
            activity?.unregisterReceiver(connectivityReceiver)
        } catch (e: Throwable) {
        }
    }

    /**
     * The receiver is created with the fragment, so the same instance is registered and
     * unregistered across view recreations.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Rebinds every item; when the adapter is null, the count falls back to 0.
            pagingAdapter?.notifyItemRangeChanged(0, pagingAdapter?.size() ?: 0)
            listAdapter?.notifyItemRangeChanged(0, listAdapter?.size() ?: 0)
        }
    }
}

/**
 * The page index the page buttons post (0-based) scrolls the list to that page.
 */
class CountObserver(private val view: View) : Observer<Int> {
    /**
     * The value is used directly as the row position to scroll to.
     */
    override fun onChanged(value: Int) {
        view.findViewById<TvHorizontalGridView>(ResourceIds.listView).setSelectedPositionSmooth(value)
    }
}

/**
 * The page that holds the located track is selected once the first load finds it.
 */
class PageStateObserver(private val view: View) : Observer<MusicListViewModel.PageRange> {
    override fun onChanged(value: MusicListViewModel.PageRange) {
        // Only the start of the range is used, and the selection jumps there without animation.
        view.findViewById<TvHorizontalGridView>(ResourceIds.listView).setSelectedPosition(value.start)
    }
}

/**
 * A true value reloads the paged list from the start; false is ignored.
 */
class EmptyStateObserver(private val adapter: PagingDataAdapter<List<MusicInfo>>) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // refresh makes the pager reload through a new load, and the load state listener then
        // shows the loading panel.
        if (value) adapter.refresh()
    }
}

/**
 * The state panel's button loads the paged list again.
 */
class PlayAllClickListener(private val adapter: PagingDataAdapter<List<MusicInfo>>) : View.OnClickListener {
    override fun onClick(v: View) {
        // The tracker calls bracket the refresh, so the click is recorded around the reload it
        // starts.
        ClickTracker.onClickStart(v)
        adapter.refresh()
        ClickTracker.onClickEnd(v)
    }
}

/**
 * The album list pages through its own source: its pages feed this adapter.
 */
suspend fun PagingDataAdapter<List<MusicInfo>>.loadPagedSongs(fragment: ListDetailFragmentV2) {
    // Taking AlbumViewModel from the activity's provider shares the instance across fragments. The
    // collection runs until the caller's scope is cancelled, which is the view lifecycle scope in
    // setupViews.
    ViewModelProvider(fragment.requireActivity())[AlbumViewModel::class.java].getPagingData().collectLatest {
        submitData(it)
    }
}
