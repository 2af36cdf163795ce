/*
 * Loads the video sublist for Paging. Each load call runs fetchVideos on the IO dispatcher, which
 * requests up to 50 items after the stored cursor and maps each feed to an MvCardVO. The cursor
 * and more flag live on the instance and are overwritten by every successful fetch, so pages must
 * be fetched in order. The integer page key only counts pages and is never sent to the server.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.utils.IotLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoSubPagingSource : PagingSource<Int, MvCardVO>() {
    private val tag = "VideoSubDataSource"
    private val api: MyCollectApi = RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)
    /**
     * Starts at -1 for the first request and is replaced by the response's time after each
     * success.
     */
    private var cursor: Long = -1L
    private val pageSize = 50
    val hasMore: Boolean
        get() = more
    private var more: Boolean = true

    suspend fun fetchVideos(): List<MvCardVO> {
        val apiResult = api.getVideoSublist(cursor, pageSize)
        val data = mutableListOf<MvCardVO>()
        if (apiResult.isSuccess) {
            val data0 = apiResult.data
            IotLogger.recordDebug(tag, "$data0")
            data0?.apply {
                this@VideoSubPagingSource.more = this.more
                this@VideoSubPagingSource.cursor = this.time

                val dataList = this.feeds?.map {
                    val resource = it.resource
                    // Missing resource or nested fields fall back to 0 or empty strings, so every
                    // feed still yields a card.
                    val id = resource?.mlogBaseData?.id ?: 0L
                    val coverUrl = resource?.mlogBaseData?.coverUrl ?: ""
                    val title = resource?.mlogBaseData?.text ?: ""
                    val artistName = resource?.mlogExtVO?.artistName ?: ""
                    val duration = resource?.mlogBaseData?.duration ?: 0
                    val playCount = resource?.mlogExtVO?.playCount ?: 0
                    MvCardVO(id, coverUrl, title, artistName, duration, playCount)
                } ?: ArrayList()
                data.addAll(dataList)
            }
        } else {
            throw apiResult.exception ?: CMNetworkIOException("$tag getArtistList error")
        }
        // An empty page ends paging even if the server reported more, so load then returns a null
        // nextKey.
        if (data.isEmpty()) more = false
        return data
    }

    override fun getRefreshKey(state: PagingState<Int, MvCardVO>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MvCardVO> {
        return try {
            // The first load has no key and uses 0; for example, key 2 with hasMore true gives
            // nextKey 3.
            val key = params.key ?: 0
            withContext(Dispatchers.IO) {
                val data = fetchVideos()
                val nextKey = if (hasMore) key + 1 else null
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = nextKey
                )
            }

        } catch (e: Exception) {
            // Any failure, including the exception thrown for an unsuccessful API result, is
            // logged and returned as LoadResult.Error.
            IotLogger.error(tag, "load data error: ${e.message}")
            LoadResult.Error(e)
        }
    }
}
