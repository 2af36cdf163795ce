/*
 * Pages through the artists the user follows for the Paging library and keeps only records that
 * carry artistInfo. All paging state lives in one Page object. loadArtists serializes it to JSON
 * as the page query, passes the response's page to its copy method, and clears more when no
 * artists come back. load then reads more to choose the next key, which only numbers pages and is
 * never sent.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.toJsonString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttachArtistDataSource: PagingSource<Int, ArtistSimpleInfoVO>() {

    private val TAG = "AttachArtistDataSource"

    private val api = RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)

    /**
     * This object is shared across loads, so each request depends on the state left by the
     * previous response, not on params.key.
     */
    private val page = Page("", true, 50)

    override fun getRefreshKey(state: PagingState<Int, ArtistSimpleInfoVO>): Int? {
        return null
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArtistSimpleInfoVO> {
        return try {
            val key = params.key ?: 0
            val result = withContext(Dispatchers.IO) {
                loadArtists()
            }
            val nextKey = if (!page.more) {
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

    private suspend fun loadArtists(): List<ArtistSimpleInfoVO> {
        val list = mutableListOf<ArtistSimpleInfoVO>()
        val pageRequest = page.toJsonString()
        val response = api.getAttachArtist(pageRequest)
        if (response.isSuccess) {
            IotLogger.recordDebug(TAG, response.data.toString())
            response.data?.records?.let {
                // Records whose artistInfo is null are dropped, so a page can hold fewer artists
                // than records. If every record's artistInfo is null, the list is empty and paging
                // stops.
                val list2 = it.mapNotNull { item ->
                    item.artistInfo
                }
                list.addAll(list2)
            }
            response.data?.page?.let {
                // The return value of copy is discarded, so any effect on the next request comes
                // through changes to page itself.
                page.copy(it)
            }
        } else {
            throw response.exception ?: CMNetworkIOException("$TAG getArtistList error")
        }
        if (list.isEmpty()) {
            page.more = false
        }
        return list
    }


}
