/*
 * A leanback ObjectAdapter backed by AsyncPagingDataDiffer: submitted PagingData is diffed on
 * workerDispatcher with diffCallback, and the resulting inserts, removals, moves and changes reach
 * leanback through listUpdateCallback as ObjectAdapter notifications. Presenter selection and the
 * 1-based TVPositionItem position work as in DefinitionArrayAdapter.
 */
package com.netease.cloudmusic.registry

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.netease.cloudmusic.meta.TVPositionItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PagingDefinitionAdapter<T : Any> @JvmOverloads constructor(
    definitions: List<PresenterDefinition>,
    private val diffCallback: DiffUtil.ItemCallback<T>,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ObjectAdapter() {

    /**
     * Forwards each diff result unchanged, positions and payload included, to the matching
     * ObjectAdapter notify call.
     */
    private val listUpdateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position, count, payload)
        }
    }

    private val differ = AsyncPagingDataDiffer(
        diffCallback,
        listUpdateCallback,
        mainDispatcher,
        workerDispatcher
    )

    init {
        presenterSelector = if (definitions.size == 1) {
            SinglePresenterSelector(definitions[0].presenter)
        } else {
            object : PresenterSelector() {
                override fun getPresenter(item: Any): Presenter {
                    return definitions.firstOrNull { item.javaClass == it.type }?.presenter
                        ?: DefinitionArrayAdapter.EmptyPresenter()
                }

                override fun getPresenters(): Array<Presenter> = definitions.map { it.presenter }.toTypedArray()
            }
        }
    }

    override fun get(index: Int): T? {
        // Returns null for a placeholder not yet loaded; reading an index also tells paging which
        // positions are in view, which can start loading the next page.
        val item = differ.getItem(index)
        if (item is TVPositionItem) {
            item.biPosition = index + 1
        }
        return item
    }

    /**
     * Counts placeholders too, so size can exceed the number of loaded items.
     */
    override fun size(): Int = differ.itemCount

    /**
     * Suspends while this PagingData is being collected and returns once a newer one replaces it,
     * so it must run in a coroutine, usually inside collectLatest.
     */
    suspend fun submitData(data: PagingData<T>) {
        differ.submitData(data)
    }
}
