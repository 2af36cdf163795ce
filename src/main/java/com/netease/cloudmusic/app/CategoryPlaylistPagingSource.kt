/*
 * Serves playlist pages for one category or a set of top ids to the Paging library, keeping its
 * own offset and the id list that the first response fills. Each load calls fetchPlaylistPage on
 * the IO dispatcher. The first call fills loadedIds, and later calls request slices of those ids.
 * The offset moves forward by pageSize until it reaches loadedIds.size, at which point nextKey
 * becomes null.
 */
package com.netease.cloudmusic.app

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryPlaylistPagingSource(
    private val category: String?,
    private val topIds: MutableLiveData<String>?,
    private val positionCode: String?
) : PagingSource<Int, PlaylistSimple>() {

    /**
     * The offset lives in the instance rather than in the page key, so the sequence of pages
     * depends on the order of load calls.
     */
    private var offset = 0
    private var pageSize = 30
    private val loadedIds = mutableListOf<String>()

    private fun loadPlaylists(): List<PlaylistSimple> {
        val ids = topIds?.value ?: ""
        val playlists = PlaylistApi.fetchPlaylistPage(category, offset, pageSize, loadedIds, ids, positionCode) ?: emptyList()
        if (playlists.isNotEmpty()) {
            // Example with 100 ids: offsets go 30, 60, 90, 120, and at 120 the check in load sees
            // 120 >= 100 and ends paging.
            offset += pageSize
        } else {
            // An empty page sets offset to loadedIds.size, so load reports no nextKey and paging
            // stops.
            offset = loadedIds.size
        }
        return playlists
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PlaylistSimple> {
        val page = params.key ?: 0
        try {
            return withContext(Dispatchers.IO) {
                LoadResult.Page(
                    data = loadPlaylists(),
                    prevKey = null,
                    nextKey = if (offset >= loadedIds.size) null else page + 1
                )
            }
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PlaylistSimple>): Nothing? = null
}
