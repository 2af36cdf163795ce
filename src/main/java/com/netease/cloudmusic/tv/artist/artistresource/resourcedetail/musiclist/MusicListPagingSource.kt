/*
 * Pages an artist's songs for the Android Paging library. It fetches resource ids from a
 * cursor-based endpoint, resolves them to song details and regroups the songs into lists of
 * pageSize. load runs loadPageChunks on the IO dispatcher; loadPageChunks calls loadPage and
 * carries leftover songs between calls in pendingMusic. The shared page object holds the server's
 * cursor and more flag: loadPage updates it from each response and load reads it to pick the next
 * key. Loads must run in order, because each one depends on the cursor, leftovers and loadedCount
 * left by the one before.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api.ResourceApi
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MusicListPagingSource(
    private val artistId: Long,
    val pageSize: Int
) : PagingSource<Int, List<MusicInfo>>() {

    private val tag = "MusicListDataSource"
    private val api = RetrofitProvider.createDefaultRetrofit().create(ResourceApi::class.java)
    /**
     * Songs past the last full group, put in front of the next fetch's songs.
     */
    private val pendingMusic: MutableList<MusicInfo> = ArrayList()
    /**
     * Request paging state sent with every call and overwritten from each response; it starts with
     * an empty cursor and more set to true.
     */
    val page = Page("", true, 30, 0)
    val loadedMusic: MutableList<MusicInfo> = ArrayList()
    /**
     * Last nonzero total reported by the server; a zero total leaves it unchanged.
     */
    var lastTotal = 0
        private set
    /**
     * Running count of fetched song details, passed to fetchSongDetails with each id list.
     */
    private var loadedCount = 0

    suspend fun loadPage(position: Int): List<MusicInfo> {
        var result: List<MusicInfo> = emptyList()
        val param = RequestParam(artistId = artistId.toString(), page = page)
        val resp = api.fetchMusicLists(param.toJsonString())
        // Only a failure at position 0 throws; a later failure falls through to an empty result,
        // which clears page.more and ends paging.
        if (resp.isSuccess) {
            val resultJson = resp.data
            val json = JSONObject(resultJson)
            if (!json.isNull("artistmusiclist")) {
                val rs =
                    json.getJSONObject("artistmusiclist").optJSONObject("data")
                        ?.optString("resourceIds")
                // resourceIds holds a JSON array as a string, so it is decoded a second time with
                // Moshi into a list of Longs.
                if (!rs.isNullOrEmpty()) {
                    val adapter: JsonAdapter<List<Long>> = com.netease.cloudmusic.network.retrofit.MoshiProvider.createMoshi()
                        .adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType))
                    val list = adapter.fromJson(rs) ?: emptyList()
                    if (list.isNotEmpty()) {
                        PlaylistApi.fetchSongDetails(list, loadedCount)?.let { details ->
                            loadedCount += details.size
                            result = details
                        }
                    }
                }
                // getJSONObject and getString throw if "page" is missing; load turns that into
                // LoadResult.Error.
                val json1 = json.getJSONObject("artistmusiclist").getString("page")
                val adapter = com.netease.cloudmusic.network.retrofit.MoshiProvider.createMoshi()
                    .adapter<Page>(Page::class.java)
                val pageInfo = adapter.fromJson(json1)
                if (pageInfo != null) {
                    page.cursor = pageInfo.cursor
                    page.size = pageInfo.size
                    page.total = pageInfo.total
                    page.more = pageInfo.more
                    if (lastTotal != page.total && page.total != 0) {
                        lastTotal = page.total
                    }
                }
            } else {
                page.more = false
            }

        } else if (position == 0) {
            throw CMNetworkIOException("load data error")
        }
        // An empty result stops further loads even when the server reported more.
        if (result.isEmpty()) {
            page.more = false
        }
        return result
    }

    suspend fun loadPageChunks(position: Int): List<List<MusicInfo>> {
        val chunks = ArrayList<List<MusicInfo>>()
        val all = ArrayList<MusicInfo>()
        all.addAll(pendingMusic)
        all.addAll(loadPage(position))
        pendingMusic.clear()

        var i = 0
        // Example: with pageSize 4, 2 pending songs plus 7 fetched give 9; groups [0,4) and [4,8)
        // are returned and 1 song goes to pendingMusic.
        while (i + pageSize <= all.size) {
            val sub = all.subList(i, i + pageSize)
            chunks.add(sub)
            i += pageSize
        }
        if (i < all.size) {
            pendingMusic.addAll(all.subList(i, all.size))
        }
        // On the last page the leftover songs become a shorter final group.
        if (!page.more && pendingMusic.isNotEmpty()) {
            chunks.add(pendingMusic)
        }
        loadedMusic.addAll(chunks.flatten())
        return chunks
    }

    /**
     * Returning null makes a refresh start again from position 0 through the params.key fallback.
     */
    override fun getRefreshKey(state: PagingState<Int, List<MusicInfo>>): Nothing? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<MusicInfo>> {
        return try {
            val position = params.key ?: 0
            withContext(Dispatchers.IO) {
                val resources = loadPageChunks(position)
                // The key only grows by one per load; the next request itself is driven by
                // page.cursor.
                val nextKey = if (page.more) position + 1 else null
                LoadResult.Page(
                    resources,
                    prevKey = null,
                    nextKey = nextKey,
                )
            }
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }
}
