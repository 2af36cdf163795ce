/*
 * Supplies an artist's albums to Android Paging as rows of pageSize cards. load runs
 * groupIntoPages on the IO dispatcher. groupIntoPages puts the leftovers from the previous load in
 * front of the albums that fetchAlbums gets from the remote album list call, then cuts the result
 * into full rows. The shared page object carries the cursor and the more flag between requests:
 * fetchAlbums sends it and updates it from each response, and load stops asking for more pages
 * once more is false. position numbers the cards across loads.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.musiclist

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api.ResourceApi
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.AlbumCardVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AlbumListDataSource(
    private val artistId: Long,
    val pageSize: Int = 12
) : PagingSource<Int, List<AlbumCardVO>>() {
    private val tag = "AlbumListDataSource"
    private val albumService =
        RetrofitProvider.createDefaultRetrofit().create(ResourceApi::class.java)
    /**
     * Cards from the last load that did not fill a whole row; they go in front of the next batch.
     */
    private val pending = mutableListOf<AlbumCardVO>()

    /**
     * Request state sent with every fetch and updated from each response; the paging key is not
     * sent.
     */
    val page = Page("", true, 36, 0)
    /**
     * Starting biPosition for the next batch, taken from the server page total.
     */
    private var position = 0;

    /**
     * Splits the fetched albums into rows of [pageSize]; an incomplete remainder is kept
     * for the next load, or emitted as the last row once there is no more data.
     */
    suspend fun groupIntoPages(key: Int): List<List<AlbumCardVO>> {
        val allAlbums = mutableListOf<AlbumCardVO>()
        allAlbums.addAll(pending)
        val newAlbums = fetchAlbums(key)
        allAlbums.addAll(newAlbums)
        // Clearing here is safe because the leftovers were already copied into allAlbums.
        pending.clear()
        val pageList = mutableListOf<List<AlbumCardVO>>()
        var i = 0
        // Example: pageSize 12, 5 pending plus 30 new gives 35 cards, rows 0–11 and 12–23, then i
        // is 24 and 11 cards go back to pending.
        while (i + pageSize <= allAlbums.size) {
            pageList.add(allAlbums.subList(i, i + pageSize))
            i += pageSize
        }
        if (i < allAlbums.size) {
            pending.addAll(allAlbums.subList(i, allAlbums.size))
        }
        if (!page.more) {
            if (pending.isNotEmpty()) {
                // With no more data the remainder becomes a final short row, such as the 11 cards
                // above.
                pageList.add(pending)
            }
        }
        return pageList
    }

    /**
     * Marks page.more false when the album list or the id block is missing, or when no album was
     * added.
     */
    suspend fun fetchAlbums(key: Int): List<AlbumCardVO> {
        val allAlbums = mutableListOf<AlbumCardVO>()
        val param =
            RequestParam(null, artistId.toString(), page, null, null, null)
        val response =
            albumService.fetchAlbumList(param.toJsonString())
        if (response.isSuccess) {
            try {
                val allData = (response.data as JSONObject?)?.optJSONObject("data") ?: JSONObject()

                if (!allData.isNull("albumlist")) {
                    val stringData = allData.getJSONArray("albumlist").toString()
                    val adapter: JsonAdapter<List<AlbumCardVO>> =
                        MoshiProvider.createMoshi()
                            .adapter(Types.newParameterizedType(List::class.java, AlbumCardVO::class.java))
                    val albumList = adapter.fromJson(stringData) ?: emptyList()
                    // Cards get consecutive biPosition values from position, e.g. 24 to 35 for 12
                    // cards; position itself changes only from the page total.
                    var nPosition = position
                    albumList.forEach { vo ->
                        vo.baseTraceId = response.xTraceId
                        vo.biPosition = nPosition
                        nPosition++
                    }
                    if (albumList.isNotEmpty()) {
                        allAlbums.addAll(albumList)
                    }
                    if (albumList.isEmpty()) {
                        page.more = false
                    }
                }else{
                    page.more = false
                }
                if (!allData.isNull("albumids")) {
                    val pageStr = allData.getJSONObject("albumids").getString("page")
                    MoshiProvider.createMoshi().adapter(Page::class.java).fromJson(pageStr)?.let {
                        page.copy(it)
                        // Numbering for the next batch continues from the server's total.
                        if (position != it.total) {
                            position = it.total
                        }
                    }
                }else{
                    page.more = false
                }
            } catch (e: Exception) {
                // Parse errors are only logged; the empty result then sets more to false below.
                Log.e("AlbumListDataSource", "parser data error " + e.message)
            }
        } else {
            // Only the first load fails loudly; a later failure returns no albums, which ends
            // paging.
            if (key == 0) throw CMNetworkIOException("load data error")
        }
        if (allAlbums.isEmpty()) {
            page.more = false
        }
        return allAlbums
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<AlbumCardVO>> {
        try {
            // The key just counts loads from 0; the server relies on the page cursor instead.
            val key = params.key ?: 0
            return withContext(Dispatchers.IO) {
                val allPage = groupIntoPages(key)
                val nextPage = if (page.more) key + 1 else null
                // prevKey is null, so paging only appends forward.
                LoadResult.Page(allPage, null, nextPage)
            }
        } catch (e: Exception) {
            // The first-load network error surfaces here as a paging error.
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, List<AlbumCardVO>>): Int? {
        // Refresh loads with a null key, which load treats as 0.
        return null
    }

    fun getPosition() = position

}
