/*
 * Paging source for the recommend home page. load maps the page key to a cursor and calls
 * loadBlocks. loadBlocks requests a page, fetches a cross-continue hint card on the first page,
 * swaps some blocks for cached copies and builds BlockData through RecommendBlockBuilder. It also
 * updates hasMore and nextCursorIds, which load reads afterwards to choose the next key and to
 * send on the following request, so pages must load in order on one instance. The companion flag
 * limits the hint to one showing across all instances in the process.
 */
package com.netease.cloudmusic.tv.recommend.builder

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.recommend.bean.RecommendTabModuleVo
import com.netease.cloudmusic.tv.recommend.api.CrossContinueRepository
import com.netease.cloudmusic.tv.recommend.api.RecommendApi
import com.netease.cloudmusic.tv.recommend.cache.RecommendCache
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayContinueAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 推荐页面数据源
 * 使用协程异步加载
 */
class RecommendPageDataSource(
    var sendVipScene: String?
) : PagingSource<Int, BlockData>() {


    val logTag = "RecommendPageDataSource"


    init {
        IotLogger.log(logTag, "init")
    }

    // 懒加载 API 实例
    private val recommendApiLazy = lazy {
        // The Retrofit service is created on first use of recommendApi.
        RetrofitProvider.createDefaultRetrofit().create(RecommendApi::class.java)
    }
    val recommendApi by recommendApiLazy

    // 是否还有数据
    var hasMore = true
        /**
         * Only ever set to false here, so once the last page arrives this instance reports no more
         * data.
         */
        private set


    //载入数据时候获取下一页所需要的条件参数
    var nextCursorIds: String? = null
        /**
         * The server's next list from the last response, joined with commas and sent as next on
         * the following request; null when the server gave none.
         */
        private set


    companion object {
        //是否已经展示了跨端续播窗口
        private var hintShown = false


        /**
         * Set only inside loadBlocks, so it stays false until some instance actually receives a
         * hint card.
         */
        fun isHintShown(): Boolean {
            return hintShown
        }
    }


    /**
     * Any throwable from the cookie check counts as unavailable, which suppresses the hint.
     */
    private fun isCoreAvailable(): Boolean {
        return try {
            ErrorHandler.hasMusicUCookie()
        } catch (e: Throwable) {
            false
        }
    }




    /**
     * 缓存一批 blocks（在 IO 线程），first=true 时同时缓存首页
     */
    private fun cacheBlocks(vo: RecommendTabModuleVo, first: Boolean) {
        // Launched on GlobalScope, so the page load does not wait for caching.
        GlobalScope.launch(Dispatchers.IO) {
            vo.blocks?.let { blocks ->
                if (blocks.isNotEmpty()) {
                    RecommendCache.saveBlocks(blocks)
                    if (first) RecommendCache.saveFirstPage(blocks)
                }
            }
        }
    }


    /**
     * 载入板块数据，并且插入跨端会话，最底部插入回到顶部按钮
     */
    suspend fun loadBlocks(cursor: Int, lockCodeOrderList: String?): List<BlockData> {
        IotLogger.log(logTag, "loadData, cursor: $cursor, lockCodeOrderList: $lockCodeOrderList")
        // The page request runs before the hint step, and a failed result is thrown only after it.
        // A failing first page can therefore still fetch a hint and set hintShown.
        val blocksRes = recommendApi.getPageData(
            cursor = cursor,
            next = lockCodeOrderList,
            positionCode = "IOT_TV_HOME_RECOMMEND_PAGE",
            sendVipScene = sendVipScene,
        )
        val hint = withContext(Dispatchers.IO) {
            if (cursor == 0 &&
                !isHintShown() &&
                isCoreAvailable() &&
                PlayContinueAuth.isTestGroupEnabled()
            ) {
                IotLogger.log(logTag, "can show hint")
                // A response with a null or blank resourceId yields no card.
                CrossContinueRepository.getCrossContinue("multi_terminal_reconnect_info", true)?.takeIf { !it.resourceId.isNullOrBlank() }?.convertToCardData()
            } else {
                null
            }
        }
        // Marked only when a card was built, so first-page loads without one try again later.
        if (hint != null) {
            hintShown = true
        }
        val blocks = emptyList<BlockData>()
        if (!blocksRes.isSuccess) {
            throw (blocksRes.exception ?: CMNetworkIOException("$logTag loadData error"))
        }

        // Missing data ends paging and throws.
        val pageData = blocksRes.data ?: run {
            hasMore = false
            nextCursorIds = null
            throw CMNetworkIOException("$logTag loadData error, data is null")
        }
        //是否还有下一页
        val next = pageData.next
        // For example, next = ["a","b"] gives nextCursorIds "a,b".
        if (next.isNullOrEmpty()) {
            hasMore = false
            nextCursorIds = null
        } else {
            nextCursorIds = next.joinToString(",")
        }
        pageData.traceId = blocksRes.xTraceId
        val originalBlocks = pageData.blocks
        if (originalBlocks == null || originalBlocks.isEmpty()) {
            throw CMNetworkIOException("$logTag loadData error, blocks is empty")
        }
        // 缓存首页/整批（IO）
        cacheBlocks(pageData, first = cursor == 0)

        // Blocks flagged cacheReplace or with an empty subscribeList are replaced by the cached
        // block for their linkPos. filterNotNull drops any such block that has no cache entry.
        val useCacheForBlocks = pageData.copy(blocks = originalBlocks.map { remoteBlock ->
            return@map when {
                // 后端明确要求使用缓存
                remoteBlock.cacheReplace -> {
                    RecommendCache.getBlock(remoteBlock.linkPos)
                }
                // 板块 subscribeList 为空，尝试从缓存获取
                remoteBlock.subscribeList.isNullOrEmpty() -> {
                    RecommendCache.getBlock(remoteBlock.linkPos)
                }
                // 正常板块，直接使用后端数据
                else -> {
                    remoteBlock
                }
            }
        }.filterNotNull())

        // 转换为 BlockData（展示模型）
        val blocksData = RecommendBlockBuilder.buildBlocks(useCacheForBlocks, hint)
        // The back-to-top block is appended only on the last page, and only when there is
        // something to show.
        if (!hasMore && blocksData.isNotEmpty()) {
            return blocksData + BackTopBlockPresenter.getDefaultData()
        }

        return blocksData
    }

    /**
     * 加载推荐板块
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BlockData> {
        return try {
            val cursor = params.key ?: 0
            withContext(Dispatchers.IO) {
                // The key only drives the cursor; the next list comes from the previous load. For
                // example, key 2 gives cursor 2 and nextKey 3 while hasMore holds.
                val allItems = loadBlocks(cursor, nextCursorIds)

                LoadResult.Page(
                    data = allItems,
                    prevKey = null,
                    nextKey = if (hasMore) cursor + 1 else null,
                )
            }
        } catch (e: Exception) {
            // Every exception, including the CMNetworkIOException cases above, becomes an error
            // page.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, BlockData>): Int? {
        // With no refresh key, a refresh loads key null, which becomes cursor 0.
        return null
    }
}
