/*
 * Pages the radios of one parent category for the given sort order into CardData for Paging. The
 * real server position is the cursor kept in the shared page object, which each fetch updates. The
 * Int key only counts pages and decides whether a next page exists. Because of this, loads on one
 * instance depend on the order of earlier loads.
 */
package com.netease.cloudmusic.tv.podcastcategory.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.podcastcategory.api.PodcastCateApi
import com.netease.cloudmusic.tv.podcastcategory.bean.Page
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description 播客加载层。
 */
class CategoryRadioPagingSource(
    private val parentId: String,
    private val sort: String
) : PagingSource<Int, CardData>(){

    private val tag: String = CategoryRadioPagingSource::class.java.simpleName
    private val api: PodcastCateApi = RetrofitProvider.createDefaultRetrofit().create(PodcastCateApi::class.java)
    /**
     * Requests 50 items per page instead of the API default of 20. more starts false until a
     * response says otherwise.
     */
    private val page: Page = Page(size = 50, more = false) // 是否有更多数据

    private suspend fun fetchRadioList() : List<CardData> {
        // The request uses the stored cursor, not the paging key, and subId falls back to the API
        // default.
        val result = api.getPodcastCate(
            cursor = page.cursor, limit = page.size, parentId = parentId, sortType = sort
        )
        val radioList = mutableListOf<CardData>()
        if (result.isSuccess) {
            val pageVo = result.data?.page
            // A successful response without page info sets more to false, which ends paging after
            // this page.
            if (pageVo != null && result.data != null) {
                page.cursor = pageVo.cursor
                page.more = pageVo.more
            } else {
                page.more = false
            }
            // map is used only for its side effect of filling radioList. An id such as "abc"
            // cannot be parsed and becomes 0L.
            result.data?.radioList?.map {
                val card = CardData(
                    id = it.id.toLongOrNull() ?: 0L,
                    title = it.name,
                    coverUrl = it.picUrl,
                    baseTraceId = result.xTraceId,
                    playCount = it.playCount
                )
                radioList.add(card)
            }
        } else {
            // Failures throw here; load catches the exception and returns LoadResult.Error.
            throw result.exception ?: CMNetworkIOException("getPodcastListDataSource error")
        }
        IotLogger.recordDebug(tag, radioList.toString())
        return radioList
    }

    /**
     * Returning null makes a refresh start from key 0. The cursor in page still holds its last
     * value on this instance.
     */
    override fun getRefreshKey(state: PagingState<Int, CardData>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CardData> {
        return try {
            // Example: the first load uses key 0; if the server reports more, nextKey becomes 1,
            // and otherwise it is null and paging stops.
            val key = params.key ?: 0
            withContext(Dispatchers.IO) {
                val list = fetchRadioList()
                val nextKey = if (page.more) key + 1 else null
                LoadResult.Page(data = list, prevKey = null, nextKey = nextKey)
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
