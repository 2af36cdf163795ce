/*
 * Loads an artist's MVs through ResourceApi and regroups them into rows of pageSize cards for a
 * Paging list. load runs groupIntoRows on the IO dispatcher. groupIntoRows puts cards held over in
 * remainder first, fetches more with loadPage, and keeps any partial row for the next call.
 * loadPage sends the shared page object as the request cursor and then overwrites it from the
 * response, so calls must run in key order on one instance. page.more decides both the next key
 * and whether the leftover row is emitted.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api.ResourceApi
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分页mv获取
 */
class MvListPagingSource(
    private val artistId: Long,
    private val pageSize: Int = 6
) : PagingSource<Int, List<MvCardVO>>() {

    private val TAG = "MvListDataSource"
    private val api = RetrofitProvider.createDefaultRetrofit().create(ResourceApi::class.java)

    // 用于存储上一页剩余的 Mv
    private val remainder = mutableListOf<MvCardVO>()
    private val page = Page("", true, 36, 0)

    private var loadedCount = 0

    fun getPage(): Page {
        return page
    }

    fun getPageSize(): Int {
        return pageSize
    }

    fun getLoadedCount(): Int {
        return loadedCount
    }

    /**
     * Null gives a refresh no anchor, so load gets a null key and starts again from 0.
     */
    override fun getRefreshKey(state: PagingState<Int, List<MvCardVO>>): Nothing? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<MvCardVO>> {
        return try {
            val key = params.key ?: 0
            withContext(Dispatchers.IO) {
                val pageData = groupIntoRows(key)
                // page.more is read after groupIntoRows, so it reflects the response just handled;
                // once it is false, paging stops.
                val nextKey = if (page.more) key + 1 else null
                LoadResult.Page(
                    data = pageData,
                    prevKey = null,
                    nextKey = nextKey
                )
            }
        } catch (e: Exception) {
            // Errors as well as exceptions become LoadResult.Error, so a failure is reported
            // through paging instead of escaping load.
            LoadResult.Error(e)
        } catch (e: Error) {
            LoadResult.Error(e)
        }
    }

    suspend fun groupIntoRows(index: Int): List<List<MvCardVO>> {
        // 先将剩余的 Mv 加入当前页数据
        val mvList = mutableListOf<MvCardVO>()
            .apply {
                addAll(remainder)
                addAll(loadPage(index))   // 最新页数据
                remainder.clear()
            }

        // 按 pageSize 切分，并将不足一页的 Mv 保留到下一页
        val pages = mutableListOf<List<MvCardVO>>()
        var i = 0
        // Example: with pageSize 6, two held-over cards and 15 fetched give 17 cards. That makes
        // rows 0–5 and 6–11, and cards 12–16 go to remainder.
        while (i + pageSize <= mvList.size) {
            pages.add(mvList.subList(i, i + pageSize))
            i += pageSize
        }

        // 将多余的 Mv 添加到 remainders
        if (i < mvList.size) {
            remainder.addAll(mvList.subList(i, mvList.size))
        }

        // 如果没有更多数据，剩余的 remainder 作为一页（即使不够 pageSize）
        if (!page.more && remainder.isNotEmpty()) {
            // The short row is emitted only when no more data is coming; otherwise it waits to be
            // filled by the next fetch.
            pages.add(remainder)
        }

        return pages
    }

    private suspend fun loadPage(index: Int): List<MvCardVO> {
        val requestParam = RequestParam(
            artistId = artistId.toString(),
            page = page
        )
        val data = api.fetchMvList(requestParam.toJsonString())
        val mvList = mutableListOf<MvCardVO>()
        if (data.isSuccess) {
            data.data?.mvlists?.let { mvList.addAll(it) }
            // An empty successful response ends paging.
            if (mvList.isEmpty()) page.more = false
            var currentCount = loadedCount
            // biPosition counts on from loadedCount, so cards are numbered across fetches.
            mvList.forEach { mv ->
                mv.baseTraceId = data.xTraceId
                mv.biPosition = currentCount++
            }
            // The response's page replaces the cursor fields in place. loadedCount follows its
            // total, which becomes the starting position for the next fetch.
            data.data?.mvids?.page?.let { newPage ->
                page.copy(newPage)
                if (loadedCount != page.total) {
                    loadedCount = page.total
                }
            }
        } else if (index == 0) {
            // Only a failed first load becomes LoadResult.Error; later failures end paging and
            // return an empty list.
            throw CMNetworkIOException("load data error")
        } else {
            // A failed later fetch ends paging; rows already loaded stay.
            page.more = false
        }
        return mvList
    }
}
