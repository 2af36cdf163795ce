/*
 * Loads cards for one delivery code: the first load returns the cards handed in, and later loads
 * fetch from the API at an offset advanced by the number of cards already received. The real
 * position lives in pageParam, not in the paging key, and loadCards sets hasMore, which load then
 * reads to decide whether paging continues. Network and parsing failures surface as error pages
 * rather than exceptions.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.atmosphere.meta.PageParam
import com.netease.cloudmusic.tv.atmosphere.source.toCardData
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.AtmosphereSelectViewModel
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AtmosphereCardPagingSource(
    private val viewModel: AtmosphereSelectViewModel,
    deliveryCode: String,
    private var pendingCards: List<CardData>?, // 保存已加载的数据
    firstBlockCode: String?
) : PagingSource<Int, CardData>() {

    // 是否还有更多数据
    var hasMore = true
        private set

    /**
     * Offset starts at 0 and only grows within this instance; a new source from the factory starts
     * over.
     */
    private val pageParam = PageParam(deliveryCode, 0, 6)
    private val logTag = "ModeAtmosCatePagingDataSource"

    /**
     * Created on the first network load, so a load served from pending cards builds no service.
     */
    private val apiService by lazy {
        RetrofitProvider.createDefaultRetrofit().create(AtmosphereApi::class.java)
    }

    suspend fun loadCards(): List<CardData> {
        IotLogger.debug(logTag, "loadData, $pageParam")

        // 首次加载直接返回已有数据，并据此推进 offset
        if (!pendingCards.isNullOrEmpty()) {
            // With 4 pending cards the offset goes 0 to 4, and hasMore stays true, so the next
            // load requests offset 4, limit 6.
            val cards = pendingCards!!
            pageParam.offset += cards.size
            hasMore = true
            pendingCards = null
            return cards
        }

        val result = apiService.fetchAtmosphereList(pageParam.deliveryCode, pageParam.offset, pageParam.limit)

        // 聆听开启时附带的视频信息
        val videoInfo = if (AtmosphereListenHelper.isListenEnabled()) {
            AtmosphereListenHelper.savedVideoInfo
        } else {
            null
        }

        if (result.isSuccess) {
            val list = result.data?.atmosphere?.subscribeList?.map {
                toCardData(it, videoId = videoInfo?.videoId, deliveryCode = videoInfo?.deliveryCode, currentDeliveryCode = pageParam.deliveryCode)
            }

            // A missing data, atmosphere or subscribeList ends paging with an empty page.
            if (list == null) {
                hasMore = false
                return emptyList()
            }

            // From offset 4, six cards move it to 10; only an empty list stops paging, so a short
            // page still triggers another request.
            pageParam.offset += list.size
            hasMore = list.isNotEmpty()

            return list
        } else throw result.exception ?: CMNetworkIOException("$logTag loadData error")
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CardData> {
        try {
            // The key only counts loads (null becomes 0, so nextKey is 1); it never sets the
            // request offset.
            val offset = params.key ?: 0

            val cards = withContext(Dispatchers.IO) { loadCards() }
            return LoadResult.Page(
                data = cards,
                prevKey = null,
                nextKey = if (hasMore) offset + 1 else null
            )
        } catch (e: Exception) {
            // Any failure, including the exception thrown by loadCards, is returned to Paging as
            // an error result.
            return LoadResult.Error(e)
        }
    }

    /**
     * Refresh starts from a null key, and a fresh source restarts its offset at 0.
     */
    override fun getRefreshKey(state: PagingState<Int, CardData>): Int? = null
}
