/*
 * Pages atmosphere cards for one delivery code with Paging 3. load runs fetchPage on the IO
 * dispatcher. fetchPage requests items from the offset stored in PageParam, then advances that
 * offset by the number of items received and sets hasMore. load reads hasMore to decide whether a
 * next key exists. The key only counts pages, and the server offset lives in this instance.
 * Because of that, each load continues from wherever the previous one stopped, whatever key it is
 * given. Any exception becomes LoadResult.Error.
 */
package com.netease.cloudmusic.tv.atmosphere.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.atmosphere.meta.PageParam
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AtmosphereResourcePagingSource(deliveryCode: String) : PagingSource<Int, CardData>() {

    private val tag = "AtmosphereSenseResourceDataSource"

    private val api by lazy {
        RetrofitProvider.createDefaultRetrofit().create(AtmosphereApi::class.java)
    }

    var hasMore: Boolean = true
        private set

    /**
     * Paging starts at offset 0 and asks for 20 items per request.
     */
    private val pageParam = PageParam(deliveryCode, 0, 20)

    suspend fun fetchPage(): List<CardData> {
        IotLogger.info(tag, "loadData, $pageParam")
        val result = api.fetchDetailList(
            deliveryCode = pageParam.deliveryCode,
            offset = pageParam.offset,
            limit = pageParam.limit,
        )
        // The saved video info is used below to mark the card that is currently playing as
        // selected.
        val savedInfo = AtmosphereListenHelper.savedVideoInfo
        if (!result.isSuccess) {
            // This throw is caught in load and turned into LoadResult.Error.
            throw result.exception ?: CMNetworkIOException(tag + " loadData error")
        }

        val data = result.data?.atmosphere?.subscribeList ?: run {
            // A missing list stops paging. That page is returned empty.
            hasMore = false
            return listOf()
        }

        val converted = data.map {
            toCardData(
                it,
                videoId = savedInfo.videoId,
                deliveryCode = savedInfo.deliveryCode,
                currentDeliveryCode = pageParam.deliveryCode
            )
        }

        // After two full pages of 20 items, the offset is 40.
        pageParam.offset += converted.size
        // Only an empty page ends paging. A short page that is not empty still produces a next
        // key.
        hasMore = converted.isNotEmpty()
        return converted
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CardData> {
        return try {
            val currentPage = params.key ?: 0

            withContext(Dispatchers.IO) {
                val data = fetchPage()
                // For example, key 0 with hasMore true gives nextKey 1, and hasMore false gives
                // null, which stops appending.
                val nextPage = if (hasMore) currentPage + 1 else null
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = nextPage
                )
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * With a null refresh key, a refresh loads with a null key, which load treats as page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, CardData>): Int? = null
}
