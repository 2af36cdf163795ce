/*
 * Loads the order history for Paging. load fetches on the IO dispatcher through OrderListFetcher
 * with one shared FetchParams, and picks the next key from its more flag.
 */
package com.netease.cloudmusic.tv.membership.purchase

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.tv.membership.OrderListFetcher
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.ItemOrderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paging source for the order history.
 */
class HistoryOrderDataSource : PagingSource<Int, ItemOrderInfo>() {

    private fun fetchOrderList(params: FetchParams): List<ItemOrderInfo> {
        // A null result from the fetcher becomes an empty page rather than an error.
        return OrderListFetcher.fetchOrderList(params) ?: listOf()
    }

    private val fetchParams = FetchParams()

    /**
     * The refresh key is used for subsequent calls to PagingSource.Load after the initial load.
     */
    override fun getRefreshKey(state: PagingState<Int, ItemOrderInfo>): Nothing? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemOrderInfo> {
        // The first load has no key and starts at page 0. Because getRefreshKey returns null, a
        // refresh also starts here at 0.
        val currentPage = params.key ?: 0
        return try {
            withContext(Dispatchers.IO) {
                // Paging stops once more is false. This class never sets more itself, so only the
                // fetch can end the list.
                LoadResult.Page(
                    data = fetchOrderList(fetchParams),
                    prevKey = null,
                    nextKey = if (fetchParams.more) currentPage + 1 else null,
                ).apply {
                    IotLogger.debug("HistoryOrderDataSource", "load: ${data.toString()}")
                }
            }
        } catch (e: Exception) {
            // Any exception from the fetch becomes an error result instead of leaving load.
            LoadResult.Error(e)
        }
    }

    data class FetchParams(
        val limit: Int = 50,
        val type: Int = 2,
        var currentPage: Int = 0,
        var more: Boolean = true,
    )

}
