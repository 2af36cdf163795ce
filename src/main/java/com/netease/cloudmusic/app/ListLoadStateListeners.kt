package com.netease.cloudmusic.app

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.netease.cloudmusic.app.paging.PagingCardAdapter
import com.netease.cloudmusic.meta.VideoInfo
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * Shows the refresh state of a square tab's paged list in the fragment's status view: loading,
 * an error with a retry of the failed load, the empty state, or the list itself.
 */
private fun ListFragment.showLoadState(states: CombinedLoadStates, isEmpty: Boolean, retry: () -> Unit) {
    val controller = statusController ?: return
    when (states.refresh) {
        is LoadState.Loading -> controller.showLoadingState()
        is LoadState.Error -> controller.showError(retry)
        // The list is the controller's second view, which showEmptyState shows; showLoading shows the first view
        // (none here) in the list's place, as the search pages call them
        is LoadState.NotLoading -> if (isEmpty) controller.showLoading() else controller.showEmptyState()
    }
}

/** Load state of the playlist tab. */
class TabLoadStateListener(
    private val fragment: ListFragment,
    private val adapter: PagingCardAdapter<PlaylistSimple>
) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        fragment.showLoadState(states, adapter.size() == 0) { adapter.retry() }
    }
}

/** Load state of the recommended-card tab. */
class CardLoadStateListener(
    private val fragment: ListFragment,
    private val adapter: PagingCardAdapter<CardData>
) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        fragment.showLoadState(states, adapter.size() == 0) { adapter.retry() }
    }
}

/** Load state of the video tab. */
class VideoLoadStateListener(
    private val fragment: ListFragment,
    private val adapter: PagingCardAdapter<VideoInfo>,
    playlistId: String
) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        fragment.showLoadState(states, adapter.size() == 0) { adapter.retry() }
    }
}
