/*
 * Loads the user's recent podcast plays as CardData, preferring the network response and falling
 * back to JSON cached for each user. fetchPage requests up to pageLimit records and registers the
 * user's cache key if needed. It then uses the network JSON, or the cached JSON when there is
 * none, and writes the chosen JSON back to the cache. Records may be filtered by terminal os
 * before mapping through PodcastSubVO.toCardData, and the resulting count is posted to
 * totalCountLV.
 */
package com.netease.cloudmusic.tv.mycollect.podcast

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingState
import com.netease.cloudmusic.app.card.mapper.ChunkedPagingSource
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubVO
import com.netease.cloudmusic.tv.mycollect.bean.RequestParam
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.TerminalConfig
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.CacheManager2
import com.netease.cloudmusic.utils.IotLogger
import org.json.JSONObject

/**
 * totalCountLV is updated with postValue, so observers receive the count on the main thread even
 * though fetchPage runs in a coroutine.
 */
internal class CollectCardPagingSource(
    private val totalCountLV: MutableLiveData<Int>,
    pageSize: Int = 10
) : ChunkedPagingSource<CardData>(pageSize) {

    private var totalCount: Int = 0
    private val tag: String = CollectCardPagingSource::class.java.simpleName

    /**
     * Appended to the user id, so each account has its own cache entry, e.g. user 42 gives
     * "42_key_recent_podcast".
     */
    private val cacheKey = "_key_recent_podcast"

    private val api =
        RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)

    private val pageLimit = 300

    /**
     * Returning null makes a refresh start from the initial key rather than near the last viewed
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, List<CardData>>): Nothing? {
        return null
    }

    /**
     * The page argument does not change the request; it only decides whether an empty, failed load
     * throws.
     */
    override suspend fun fetchPage(page: Int): List<CardData> {
        val requestParam = RequestParam(limit = pageLimit)
        val result = mutableListOf<CardData>()
        var requestSuccess = false

        var data: JSONObject? = null

        try {

            val response = api.getPodcastPlayRecord(requestParam.limit ?: 0)

            // requestSuccess is set on any successful response, even when its data is null, which
            // later keeps an empty first page from throwing.
            if (response.isSuccess) {
                data = response.data as JSONObject?
                requestSuccess = true
            }

        } catch (t: Throwable) {
            // a failed request falls back to the local cache below
        }

        val key = SessionManager.getInstance().userId2.toString() + cacheKey

        CacheManager2.getInstance().apply {
            if (!contains(key)) {
                register(key, 1, JSONObject::class.java, false)
            }
        }

        // The cache is read only when the request threw, failed or returned null data.
        if (data == null) {
            data = CacheManager2.getInstance().get(key) as JSONObject?
            IotLogger.recordDebug(tag, "数据来源本地缓存")
        } else {
            IotLogger.recordDebug(tag, "数据来源网络请求")
        }

        data?.let {

            // Whichever source supplied the JSON is written back under the same key, including
            // JSON just read from the cache.
            CacheManager2.getInstance().put(key, it)

            // getJSONObject and getJSONArray throw JSONException when "data" or "list" is absent,
            // and nothing here catches it.
            val list = it.getJSONObject("data").getJSONArray("list")

            // Filtering is on unless the terminal is in group C or TvSpUtils reports a limited TV.
            val isOpenGroupB = !(TerminalConfig.isInGroupC() || TvSpUtils.isTvLimited())

            //添加数据 保存位置
            for (index in 0 until list.length()) {
                val item = list.getJSONObject(index)
                val voice = item.getJSONObject("data")
                val typeInfo =  if (!item.isNull("multiTerminalInfo")) item.getJSONObject("multiTerminalInfo") else null
                // A missing multiTerminalInfo or a null os both give an empty os.
                val os = typeInfo?.let { if (!it.isNull("os")) it.getString("os") else "" } ?: ""

                // With filtering on, only records whose os is exactly "andrtv" are kept.
                if (isOpenGroupB) {
                    if (os != "andrtv" ) {
                        continue
                    }
                }


                // Position is index + 1 in the unfiltered list, so skipped records leave gaps,
                // e.g. keeping items 0 and 2 gives positions 1 and 3.
                result.add(

                    PodcastSubVO(
                        voice.optLong("id"),
                        voice.optString("name"),
                        voice.optString("picUrl"),
                        "最近播放",
                        voice.optJSONObject("programData")?.optString("name") ?: "",
                        voice.optJSONObject("programData")?.optLong("id") ?: 0,
                        voice.optLong("lastProgramId"),
                        voice.optBoolean("grayDisplay"),
                        index + 1,
                        null,
                        typeInfo?.let { if (!it.isNull("icon")) it.getString("icon") else "" } ?: "",
                        os,
                        typeInfo?.let { if (!it.isNull("osText")) it.getString("osText") else "" } ?: ""
                    ).toCardData()
                )
            }
        }

        // A first page with no items throws only if the request also failed, so a successful empty
        // response returns an empty list, and so does any later page.
        if (page == 0 && result.isEmpty() && !requestSuccess) {
            IotLogger.recordDebug(tag, "异常抛出")
            throw CMNetworkIOException("load data error")
        }

        // Counts items after filtering, not records in the response.
        totalCount = result.size
        IotLogger.recordDebug(tag, "totalCount $totalCount")

        IotLogger.recordDebug(tag, "getData res $result")

        totalCountLV.postValue(totalCount)
        setHasMore(false)

        return result
    }

}
