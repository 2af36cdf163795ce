/*
 * Adapts Paging 3 data to a Leanback ObjectAdapter, so paged lists can drive Leanback rows and
 * grids. An AsyncPagingDataDiffer holds the pages and computes diffs on the worker dispatcher. The
 * diffs come back through AdapterUpdateCallback as ObjectAdapter range notifications. Reads,
 * sizes, refreshes and data submission all go straight to the differ, and each read item gets a
 * 1-based report position.
 */
package com.netease.cloudmusic.app.paging

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.Lifecycle
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.netease.cloudmusic.meta.TVPositionItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PagingCardAdapter<T : Any> : ObjectAdapter {

    /**
     * Declared before the constructors so it is already set when each constructor passes it to the
     * differ.
     */
    private val updateCallback: ListUpdateCallback = AdapterUpdateCallback()

    private val diffCallback: DiffUtil.ItemCallback<T>
    private val mainDispatcher: CoroutineDispatcher
    private val workerDispatcher: CoroutineDispatcher

    val differ: AsyncPagingDataDiffer<T>

    @JvmOverloads
    constructor(
        presenter: Presenter,
        diffCallback: DiffUtil.ItemCallback<T>,
        mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
        workerDispatcher: CoroutineDispatcher = Dispatchers.Default
    ) : super(presenter) {
        this.diffCallback = diffCallback
        this.mainDispatcher = mainDispatcher
        this.workerDispatcher = workerDispatcher
        // Both constructors build the differ the same way; they differ only in how the
        // ObjectAdapter chooses presenters.
        this.differ = AsyncPagingDataDiffer(diffCallback, updateCallback, mainDispatcher, workerDispatcher)
    }

    @JvmOverloads
    constructor(
        presenterSelector: PresenterSelector,
        diffCallback: DiffUtil.ItemCallback<T>,
        mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
        workerDispatcher: CoroutineDispatcher = Dispatchers.Default
    ) : super(presenterSelector) {
        this.diffCallback = diffCallback
        this.mainDispatcher = mainDispatcher
        this.workerDispatcher = workerDispatcher
        this.differ = AsyncPagingDataDiffer(diffCallback, updateCallback, mainDispatcher, workerDispatcher)
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        differ.addLoadStateListener(listener)
    }

    // 上报用的位置从1开始
    override fun get(position: Int): T? {
        // Reading through the differ lets Paging track access near the end of the loaded data and
        // load further pages, and placeholders come back as null.
        val item = differ.getItem(position)
        if (item is TVPositionItem) {
            // For example, the item at position 0 gets biPosition 1. The value is rewritten on
            // every read, so it follows the item's current position.
            item.biPosition = position + 1
        }
        return item
    }

    fun refresh() {
        differ.refresh()
    }

    fun retry() {
        differ.retry()
    }

    override fun size(): Int {
        // Counts every item the differ exposes, including placeholders.
        return differ.itemCount
    }

    suspend fun submitData(data: PagingData<T>) {
        // Suspends while this PagingData is being collected, until newer data replaces it.
        differ.submitData(data)
    }

    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        // Collects the data in the given lifecycle's scope instead of suspending the caller.
        differ.submitData(lifecycle, pagingData)
    }

    private inner class AdapterUpdateCallback : ListUpdateCallback {
        /**
         * Each diff callback becomes the matching ObjectAdapter notification, so the attached
         * Leanback views update only the changed ranges.
         */
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position, count, payload)
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
    }
}
