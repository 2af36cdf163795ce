/*
 * Loads the user's subscribed podcasts as CardData from one request, placing recent-play entries
 * before subscriptions. fetchPage joins both lists, numbers the positions, stamps the response
 * trace id on each item, posts the count to totalCountLV and maps every item with toCardData.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingState
import com.netease.cloudmusic.app.card.mapper.ChunkedPagingSource
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubResult
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubVO
import com.netease.cloudmusic.tv.mycollect.bean.RequestParam
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger

internal class SubCardPagingSource(
    private val totalCountLV: MutableLiveData<Int>,
    pageSize: Int = 10
) : ChunkedPagingSource<CardData>(pageSize) {
    private var totalCount: Int = 0
    private val tag: String = SubCardPagingSource::class.java.simpleName


    private val api =
        RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)

    private val pageLimit = 500

    override fun getRefreshKey(state: PagingState<Int, List<CardData>>): Nothing? {
        return null
    }

    /**
     * There is no cache fallback, and exceptions from the API call are not caught, so they
     * propagate out of fetchPage.
     */
    override suspend fun fetchPage(page: Int): List<CardData> {
        val requestParam = RequestParam(limit = pageLimit)
        val response =
            api.getSubscribedVoiceList(requestParam.limit ?: 0)
        val finalList = mutableListOf<PodcastSubVO>()
        if (response.isSuccess) {
            IotLogger.recordDebug(tag, "getData data ${response.data}")
            (response.data as PodcastSubResult?)?.let {
                it.recentPlayData?.let { list ->
                    finalList.addAll(list)
                }
            }
            (response.data as PodcastSubResult?)?.let {
                it.data?.let { list ->
                    finalList.addAll(list)
                }
            }
            // Positions run 1 to n across both lists, e.g. 2 recent items and 3 subscriptions give
            // 1, 2 and then 3, 4, 5.
            finalList.forEachIndexed { index, element ->
                element.position = index + 1
                element.xHeaderTraceId = response.xTraceId
            }
        } else {
            // A failed later page returns an empty list instead of throwing, and a count of 0 is
            // then posted.
            if (page == 0) {
                throw CMNetworkIOException("load data error")
            }
        }
        IotLogger.recordDebug(tag, "getData res $finalList")

        totalCount = finalList.size
        totalCountLV.postValue(totalCount)

        setHasMore(false)

        return finalList.map { it.toCardData() }
    }

}
