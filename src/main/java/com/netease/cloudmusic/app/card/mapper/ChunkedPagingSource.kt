/*
 * Loads pages through a subclass's fetchPage on the IO dispatcher and hands Paging fixed-size
 * chunks of items rather than single items. The buffer and hasMore persist across load calls, so
 * one instance must serve its pages in order. hasMore changes only when a subclass calls
 * setHasMore, and it decides both the next key and whether the leftover items are flushed.
 */
package com.netease.cloudmusic.app.card.mapper

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging source that regroups fetched items into chunks of [pageSize].
 * Leftover items are kept and prepended to the next fetched page.
 */
internal abstract class ChunkedPagingSource<T>(
    private val pageSize: Int,
) : PagingSource<Int, List<T>>() {
    private val tag = javaClass.simpleName

    private val buffer = mutableListOf<T>()
    private var hasMore = true

    abstract suspend fun fetchPage(page: Int): List<T>

    protected fun isHasMore(): Boolean {
        return hasMore
    }

    protected fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    suspend fun loadChunks(page: Int): List<List<T>> {
        val local = mutableListOf<T>().apply {
            addAll(buffer)
            addAll(fetchPage(page))
        }
        buffer.clear()
        val outputs = mutableListOf<List<T>>()

        var index = 0
        // With pageSize 3, a buffer of 2 and a fetch of 5, local holds 7 items: the chunks cover
        // indices 0–2 and 3–5, and index 6 stays buffered.
        while (index + pageSize <= local.size) {
            outputs.add(local.subList(index, index + pageSize).toList())
            index += pageSize
        }
        if (index < local.size) {
            buffer.addAll(local.subList(index, local.size))
        }
        // No further pages: emit the incomplete remainder as the last chunk
        if (!hasMore && buffer.isNotEmpty()) {
            outputs.add(buffer)
        }
        return outputs
    }

    override fun getRefreshKey(state: PagingState<Int, List<T>>): Nothing? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<T>> {
        return try {
            // A null key, as on the first load or a refresh, starts at page 0.
            val page = params.key ?: 0
            withContext(Dispatchers.IO) {
                val outputs = loadChunks(page)
                LoadResult.Page(
                    data = outputs,
                    nextKey = if (isHasMore()) page + 1 else null,
                    prevKey = null
                )
            }
        } catch (e: Exception) {
            IotLogger.log(tag, "page load error: ${e.message}")
            LoadResult.Error(e)
        }
    }
}
