/*
 * Pages high-quality playlists for the Paging library. Each load runs the API request on the IO
 * dispatcher with one shared query object. It wraps the result in a page whose next key is the
 * current key plus one while the query reports more results.
 */
package com.netease.cloudmusic.app

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistPagingSource : PagingSource<Int, PlaylistSimple>() {
    class PlaylistQuery(
        val category: String = "\u5168\u90E8",
        val limit: Int = 30,
        var cursor: Long = -1,
        var hasMore: Boolean = true
    )

    private val query = PlaylistQuery()

    /**
     * A null refresh key sends a refresh back to key 0 in load.
     */
    override fun getRefreshKey(state: PagingState<Int, PlaylistSimple>): Nothing? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PlaylistSimple> {
        // The first load has no key and starts at 0; key 0 with more results gives next key 1.
        val pageNumber = params.key ?: 0
        return try {
            withContext(Dispatchers.IO) {
                val response = requestPlaylists(query)
                LoadResult.Page(
                    data = response,
                    prevKey = null,
                    nextKey = if (query.hasMore) pageNumber + 1 else null
                )
            }
        } catch (e: Exception) {
            // Any exception becomes an error result for the pager instead of propagating.
            LoadResult.Error(e)
        }
    }

    private fun requestPlaylists(query: PlaylistQuery): List<PlaylistSimple> {
        // A null response becomes an empty page.
        return PlaylistApi.fetchHighQualityPlaylists(query) ?: emptyList()
    }
}
