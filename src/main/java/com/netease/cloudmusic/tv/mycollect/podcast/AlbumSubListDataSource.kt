/*
 * Pages through the user's subscribed albums for the Paging library and turns each server item
 * into an AlbumCardVO with its name, picture URL and id. load runs loadAlbums on Dispatchers.IO,
 * which fetches 50 items at the instance's own offset and then advances that offset. Whether load
 * offers a next key depends on the hasMore flag, which loadAlbums clears. Failures are logged and
 * returned as LoadResult.Error.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumSubListDataSource: PagingSource<Int, AlbumCardVO>() {

    private val TAG = "AlbumSubListDataSource"

    private val api = RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)

    /**
     * The request position is kept here rather than taken from params.key, so it counts the items
     * this instance has already fetched. If the server returns 50, 50, 20 and 0 items, the
     * requests use offsets 0, 50, 100 and 120.
     */
    private var offset = 0
    private val pageSize = 50

    private var hasMore = true

    override fun getRefreshKey(state: PagingState<Int, AlbumCardVO>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AlbumCardVO> {
        return try {
            val key = params.key ?: 0
            val result = withContext(Dispatchers.IO) {
                loadAlbums()
            }
            // hasMore turns false only after an empty page, so the last non-empty page still gets
            // a next key and one more request returns no items.
            val nextKey = if (!hasMore) {
                null
            } else {
                key + 1
            }

            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            IotLogger.recordError(TAG, "load data error: ${e.message}")
            LoadResult.Error(e)
        }
    }

    private suspend fun loadAlbums(): List<AlbumCardVO> {
        val response = api.getAlbumSublist(pageSize, offset)
        val list = mutableListOf<AlbumCardVO>()
        if (response.isSuccess) {
            IotLogger.recordDebug(TAG, response.data.toString())
            response.data?.let {
                val list2 = it.map { item ->
                    AlbumCardVO(item.name, item.picUrl, item.id)
                }
                list.addAll(list2)
                offset += list.size
            }

        } else {
            throw response.exception ?: CMNetworkIOException("$TAG getArtistList error")
        }
        if (list.isEmpty()) {
            hasMore = false
        }
        return list
    }

}
