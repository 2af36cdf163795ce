/*
 * Paging source that loads pages of feed videos for one channel by calling fetchFeeds on the IO
 * dispatcher. It shares one mutable FetchParams across loads. load writes the page key into it,
 * and loadVideos clears extInfo once past page 0, so only the first request sends it. An empty
 * page clears hasMore, which stops further keys.
 */
package com.netease.cloudmusic.app

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.meta.VideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoFeedSource(
    channelId: String?,
    extInfo: String
) : PagingSource<Int, VideoInfo>() {
    private val params = FetchParams(
        channelId = channelId,
        extInfo = extInfo
    )

    private var hasMore: Boolean = true

    override suspend fun load(loadParams: LoadParams<Int>): LoadResult<Int, VideoInfo> = try {
        val page = loadParams.key ?: 0
        params.page = page
        withContext(Dispatchers.IO) {
            LoadResult.Page(
                data = loadVideos(),
                prevKey = null,
                nextKey = if (page > 40 || !hasMore) null else page + 1
            )
        }
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, VideoInfo>): Nothing? {
        return null
    }

    private fun loadVideos(): List<VideoInfo> {
        if (params.page > 0) {
            params.extInfo = ""
        }
        return fetchFeeds(params).also {
            if (it.isEmpty()) hasMore = false
        }
    }

    class FetchParams(
        var page: Int = 0,
        val channelId: String? = "",
        var extInfo: String = ""
    )
}
