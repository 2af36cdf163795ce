/*
 * Loads recommendation blocks page by page for a Paging list. load turns the integer page key into
 * a cursor and runs loadData on the IO dispatcher, passing the server cursor saved from the
 * previous response. loadData calls either the zone home endpoint or the cursor-based page
 * endpoint and records the server's next cursor. It then swaps in cached blocks and adds a
 * back-to-top item once the feed ends. hasMore and nextCursor are mutable state carried from one
 * load to the next, and any failure becomes LoadResult.Error.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.recommend.api.RecommendApi
import com.netease.cloudmusic.tv.recommend.cache.RecommendCache
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiscoveryDataSource(
    private val key: String,
    private val zone: String?,
    private val cacheFirstPage: Boolean
) : PagingSource<Int, BlockData>() {

    private val apiService by lazy {
        RetrofitProvider.createDefaultRetrofit().create(RecommendApi::class.java)
    }

    /**
     * Starts true and is only ever set to false in loadData; nothing in the class sets it back to
     * true.
     */
    private var hasMore = true
    /**
     * Comma-joined form of the server's next list, e.g. ["a","b"] becomes "a,b"; the next load
     * sends it back as lockCodeOrderList.
     */
    private var nextCursor: String? = null

    fun hasMore(): Boolean = hasMore
    fun getNextCursor(): String? = nextCursor

    override fun getRefreshKey(state: PagingState<Int, BlockData>): Int? {
        // prevKey is always null and a new instance has no server cursor, so a refresh always
        // restarts at the first page.
        return null
    }

    suspend fun loadData(cursor: Int, lockCodeOrderList: String?): List<BlockData> {
        IotLogger.d(
            "DiscoveryDataSource",
            "loadData, cursor: $cursor, lockCodeOrderList: $lockCodeOrderList"
        )
        val newBlockList = mutableListOf<BlockData>()

        // Zones whose name starts with YIDA_ZONE use getZoneHome, which takes only the key, so
        // cursor and lockCodeOrderList are ignored there.
        val result = if (zone != null && zone.startsWith("YIDA_ZONE")) {
            getApi().getZoneHome(key)
        } else {
            getApi().getPageData(cursor, lockCodeOrderList, key)
        }
        if (result.isSuccess) {
            val data = result.data
            if (data != null) {

                val next = data.next
                // A missing or empty next list ends paging.
                if (next.isNullOrEmpty()) {
                    hasMore = false
                    nextCursor = null
                } else {
                    nextCursor = next?.joinToString(",")
                }
                data.traceId = result.xTraceId
                val blocks = data.blocks
                if (!blocks.isNullOrEmpty()) {
                    // The flag is true only for page 0, and only when the source was created with
                    // cacheFirstPage.
                    checkSignInBlock(data, cacheFirstPage && cursor == 0, key)

                    // 缓存替换 blocks
                    val finalBlocks = blocks.mapNotNull { block ->
                        if (block.cacheReplace) {
                            // Blocks flagged cacheReplace take the cached block at their linkPos;
                            // mapNotNull drops any whose lookup gives null, so a page can hold
                            // fewer blocks than the response.
                            RecommendCache.getBlock(block.linkPos)
                        } else {
                            block
                        }
                    }

                    newBlockList.addAll(buildBlockDataList(data.copy(blocks = finalBlocks)))
                } else {
                    // A successful response with no blocks is still treated as a failure, so load
                    // reports it through LoadResult.Error.
                    throw CMNetworkIOException("DiscoveryDataSource loadData error, blocks is empty")
                }

                // The back-to-top item is added only on the last page, and only when that page
                // produced items.
                if (!hasMore && newBlockList.isNotEmpty()) {
                    newBlockList += BackTopBlockPresenter.getDefaultData()
                }
            } else {
                // Null data also ends paging, so later calls to load produce no next key.
                hasMore = false
                nextCursor = null
                throw CMNetworkIOException("DiscoveryDataSource loadData error, data is null")
            }
        } else {
            // Rethrows the response's own exception when it has one, otherwise a generic one.
            throw result.exception
                ?: CMNetworkIOException("DiscoveryDataSource loadData error")
        }
        return newBlockList
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BlockData> {
        return try {
            withContext(Dispatchers.IO) {
                // Paging passes a null key for the initial load, which maps to page 0.
                val cursor: Int = params.key ?: 0

                // The cursor is read before loadData replaces it, so each request carries the
                // value from the previous response.
                val list = loadData(cursor, getNextCursor())

                // hasMore is read after loadData has run, e.g. page 2 with more data gives next
                // key 3.
                val nextPageKey = if (hasMore()) {
                    cursor + 1
                } else {
                    null
                }

                LoadResult.Page(data = list, prevKey = null, nextKey = nextPageKey)
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    fun getApi(): RecommendApi {
        return apiService
    }

    companion object {
        /**
         * isBlockType does an exact, case-sensitive match against these names, so "BigBanner" must
         * match in that casing.
         */
        private val BLOCK_TYPES = listOf(
            "ORDER_SINGED_SONG",
            "SONG_LIST_TOPLIST",
            "GREETING",
            "PLAYLIST",
            "MUSIC",
            "PODCAST_RADIO",
            "PLAYLIST_BLACK",
            "VIDEO",
            "ARTIST",
            "BANNER",
            "BigBanner",
            "SIGN_IN",
            "TASK_CENTER"
        )

        fun isBlockType(type: String): Boolean {
            return BLOCK_TYPES.contains(type)
        }
    }
}
