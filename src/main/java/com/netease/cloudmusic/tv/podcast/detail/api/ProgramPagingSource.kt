/*
 * Pages a podcast's program list for the Paging library, with each page holding a single list of
 * up to ten programs. load picks the key from the explicit key, then initialKey, then 0. It runs
 * loadPage on the IO dispatcher under loadMutex and turns the hasMore flag that loadPrograms
 * leaves behind into nextKey. loadPrograms overwrites firstLoad, hasMore and ascending after every
 * fetch, so this shared state must be read inside the same lock as the fetch.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.podcast.detail.bean.ProgramListResultVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ProgramPagingSource(
    private val podcastId: String,
    private val startIndex: Int,
    private var initialKey: Int?,
    private var ascending: Boolean?,
    private val onLoaded: ((ProgramListResultVO) -> Unit)?,
) : PagingSource<Int, List<Program>>() {

    private val logTag = "PodcastListDataSource"
    private val service = RetrofitProvider.createDefaultRetrofit().create(PodcastService::class.java)

    private var firstLoad = true
    private var hasMore = true
    private val pageSize: Int = 10
    private val loadMutex = Mutex()

    // 已加载的所有节目
    private val programs = mutableListOf<Program>()

    /**
     * The offset is pageSize times page, so page 3 asks for offset 30. updateOrder is sent as true
     * only on the first fetch and only when an order was given. ascending is then replaced by the
     * response's asc, and a null result clears it. That is why getRefreshKey can return null after
     * the first load.
     */
    private fun loadPrograms(page: Int): List<Program> {
        var dataList: List<Program> = emptyList()
        val resultVO = fetchProgramsByRadio(
            radioId = podcastId.toLong(),
            limit = pageSize,
            offset = pageSize * page,
            asc = ascending,
            updateOrder = if (firstLoad && ascending != null) true else null
        )
        resultVO?.programs?.forEach {
            it.page = page
        }
        resultVO?.let {
            dataList = it.programs ?: emptyList()
            onLoaded?.invoke(it)
        }
        firstLoad = false
        hasMore = resultVO?.more ?: false
        ascending = resultVO?.asc
        return dataList
    }

    /**
     * An empty fetch returns an empty outer list rather than a list holding an empty list, so the
     * page carries no items and nothing is added to programs.
     */
    internal suspend fun loadPage(page: Int): List<List<Program>> {
        val programList = loadPrograms(page)
        val dataList = mutableListOf<List<Program>>()
        if (programList.isEmpty()) return dataList
        dataList.add(programList)
        programs.addAll(dataList.flatten())
        return dataList
    }

    override fun getRefreshKey(state: PagingState<Int, List<Program>>): Int? {
        // 仅在未指定排序且没有初始页时，按锚点位置计算刷新页
        if (ascending != null) return null
        if (initialKey != null) return null
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage: LoadResult.Page<Int, List<Program>> = state.closestPageToPosition(anchorPosition) ?: return null
        // Recovers the anchor page's own key from its neighbours. For example, prevKey 2 gives 3,
        // and on page 0, where prevKey is null, nextKey 1 gives 0.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<Program>> {
        return try {
            // 确定当前加载的页码
            val currentPage = params.key ?: initialKey ?: 0

            // Taking the page and hasMore in one locked step keeps a concurrent load from pairing
            // this page with another fetch's more flag.
            val data = withContext(Dispatchers.IO) {
                // 获取节目数据
                val (programs, more) = loadMutex.withLock { loadPage(currentPage) to hasMore }

                // 计算下一页的 key
                val nextKey = if (!more) {
                    null // 没有更多数据时返回 null
                } else {
                    currentPage + 1
                }

                // Page 0 has no previous page, and page 4 gets prevKey 3.
                val prevKey = if (currentPage > 0) currentPage - 1 else null

                LoadResult.Page(
                    data = programs,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            }
            data
        } catch (e: Exception) {
            // Any exception becomes an error page, including the NumberFormatException that
            // podcastId.toLong() throws for a non-numeric id.
            LoadResult.Error(e)
        }
    }
}
