/*
 * Three fragments show an artist's songs, albums and MVs as paged grids, where each grid item is
 * one page of cards. Each fragment builds its view model through a factory given resourceId,
 * stores it in the base's viewModel and creates a PagingDataAdapter. initListeners then attaches
 * the adapter to the list through bindPages. loadInitialData calls submitPages, which feeds the
 * view model's createMusicPages flow into that adapter. bindPages follows the refresh load state
 * and keeps the page arrows in step with the selected item, using pageCount over the source's
 * total and page size.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail

import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.netease.cloudmusic.app.fragment.PlaylistDiffCallback
import com.netease.cloudmusic.app.presenter.PlaylistCardPresenter
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards.AlbumPagePresenter
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.cards.MvPagePresenter
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.AlbumViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.AlbumViewModelFactory
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MusicViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MusicViewModelFactory
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MvViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MvViewModelFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The artist's songs, one grid item a page of ten songs in five rows.
 */
class MusicListResourcePageFragment : ResourcePageFragmentBase() {
    /**
     * Set in initViews. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var musicViewModel: MusicViewModel
    private lateinit var adapter: PagingDataAdapter<List<MusicInfo>>

    override fun initViews() {
        musicViewModel = ViewModelProvider(this, MusicViewModelFactory(defaultViewModelProviderFactory, resourceId))[MusicViewModel::class.java]
        // bindPages and submitPages read the base's viewModel, so it has to be set here, before
        // initListeners and loadInitialData run.
        viewModel = musicViewModel
        adapter = PagingDataAdapter(PlaylistCardPresenter(musicViewModel, 5), PlaylistDiffCallback())
    }

    override fun initListeners() {
        // The lambda runs on every selection and load, so it sees the latest total. It returns 0
        // until musicSource exists.
        bindPages(adapter) { musicViewModel.musicSource?.let { pageCount(it.lastTotal, it.pageSize) } ?: 0 }
    }

    override fun loadInitialData() {
        submitPages(adapter)
    }
}

/**
 * The artist's albums, one grid item a page of twelve album cards.
 */
class AlbumResourcePageFragment : ResourcePageFragmentBase() {
    private lateinit var albumViewModel: AlbumViewModel
    private lateinit var adapter: PagingDataAdapter<List<AlbumCardVO>>

    override fun initViews() {
        albumViewModel = ViewModelProvider(this, AlbumViewModelFactory(defaultViewModelProviderFactory, resourceId))[AlbumViewModel::class.java]
        viewModel = albumViewModel
        adapter = PagingDataAdapter(AlbumPagePresenter(), PlaylistDiffCallback())
    }

    override fun initListeners() {
        // The album source keeps its total on page, not as lastTotal.
        bindPages(adapter) { albumViewModel.albumSource?.let { pageCount(it.page.total, it.pageSize) } ?: 0 }
    }

    override fun loadInitialData() {
        submitPages(adapter)
    }
}

/**
 * The artist's MVs, one grid item a page of six MV cards.
 */
class MvResourcePageFragment : ResourcePageFragmentBase() {
    private lateinit var mvViewModel: MvViewModel
    private lateinit var adapter: PagingDataAdapter<List<MvCardVO>>

    override fun initViews() {
        mvViewModel = ViewModelProvider(this, MvViewModelFactory(defaultViewModelProviderFactory, resourceId))[MvViewModel::class.java]
        viewModel = mvViewModel
        adapter = PagingDataAdapter(MvPagePresenter(), PlaylistDiffCallback())
    }

    override fun initListeners() {
        bindPages(adapter) { mvViewModel.mvSource?.let { pageCount(it.getPage().total, it.getPageSize()) } ?: 0 }
    }

    override fun loadInitialData() {
        submitPages(adapter)
    }
}

/**
 * Ceiling division, so a partial last page still counts: total 23 with pageSize 10 gives (23 + 9)
 * / 10 = 3. pageSize must be above zero.
 */
private fun pageCount(total: Int, pageSize: Int) = (total + pageSize - 1) / pageSize

/**
 * Puts the pages in the grid: the first load's state picks the list, the no-resource panel or the
 * error panel, and the page arrows show the selected page of [pageCount].
 */
private fun <T : Any> ResourcePageFragmentBase.bindPages(adapter: PagingDataAdapter<T>, pageCount: () -> Int) {
    // ItemBridgeAdapter wraps the leanback ObjectAdapter so the RecyclerView-based list can show
    // it.
    binding.list.adapter = ItemBridgeAdapter(adapter)
    // position is zero-based and pages are one-based: selecting item 2 shows page 3 of
    // pageCount().
    binding.list.setOnChildSelectedListener(OnChildSelectedListener { _, _, position, _ ->
        pageControl?.setPage(position + 1, pageCount())
    })
    // Only the refresh state is handled; append and prepend states change nothing here.
    adapter.addLoadStateListener { states ->
        when (states.refresh) {
            is LoadState.Loading -> focusHelper?.showLoadingState()
            is LoadState.Error -> {
                // adapter.retry() repeats the failed load.
                focusHelper?.showError { adapter.retry() }
                // Posting Unit notifies whoever observes the view model's errorEvent.
                viewModel?.errorEvent?.value = Unit
            }
            is LoadState.NotLoading -> if (adapter.size() == 0) {
                focusHelper?.showLoading()
                pageControl?.hide()
            } else {
                focusHelper?.showEmptyState()
                // The current selection is reused, so after a reload the arrows match the item
                // still selected.
                pageControl?.setPage(binding.list.selectedPosition + 1, pageCount())
                pageControl?.show()
            }
        }
    }
}

/**
 * createMusicPages yields PagingData<*>, so the caller has to pass an adapter whose item type
 * matches what its view model pages.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> ResourcePageFragmentBase.submitPages(adapter: PagingDataAdapter<T>) {
    // With no view model, nothing is collected.
    val pages = viewModel?.createMusicPages() ?: return
    // The view lifecycle scope stops collecting when the view is destroyed, so a recreated view
    // collects again.
    viewLifecycleOwner.lifecycleScope.launch {
        // collectLatest cancels a pending submitData when newer PagingData arrives.
        pages.collectLatest { adapter.submitData(it as PagingData<T>) }
    }
}
