/*
 * Collects an artist's songs by paging through the resource API, up to a cap. Each response is
 * JSON whose "artistmusiclist" object holds a string of song ids and the next page state. The ids
 * are resolved to MusicInfo through PlaylistApi and appended. One Page object is updated in place
 * between requests. A failed request returns an error result and drops songs already gathered;
 * otherwise the accumulated list is returned as success.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.datasource

import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.api.ResourceApi
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page
import com.netease.cloudmusic.utils.IotLogger
import com.squareup.moshi.Types
import org.json.JSONObject

class ArtistMusicListDataSource: ResultLoader() {
    private val tag = "AllMusicListDataSource"
    val api = RetrofitProvider.createDefaultRetrofit().create(ResourceApi::class.java)
    /**
     * The cap is checked only before each request, so a single page can take the list past 100.
     */
    private val limit = 100
    private val pageSize = 100

    fun loadArtistMusic(artistId: String) = fetchLiveData(artistId) {
        // more starts true so that the loop makes at least one request.
        val param = Page(more = true, size = pageSize)
        val musicList = mutableListOf<MusicInfo>()
        // Keep requesting pages until the limit is reached or the server reports no more pages.
        while (musicList.size < limit && param.more) {
            val requestParam = RequestParam(artistId = artistId, page = param)
            val result = api.fetchMusicLists(requestParam.toJsonString())
            if (result.isSuccess) {
                // The cast assumes a String body; other data types throw here.
                val json = JSONObject(result.data as String)
                IotLogger.recordDebug(tag, "getData json: $json")
                if (!json.isNull("artistmusiclist")) {
                    val data = json.getJSONObject("artistmusiclist").optJSONObject("data")
                    val sourceIds = data?.optString("resourceIds")
                    IotLogger.recordDebug(tag, "getData sourceIds: $sourceIds")
                    if (!sourceIds.isNullOrEmpty()) {
                        // resourceIds is itself a JSON array of longs, such as "[1,2]", so it is
                        // parsed a second time with Moshi.
                        val songIds: List<Long> = MoshiProvider.createMoshi().adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType)).fromJson(sourceIds)
                            ?: emptyList()
                        val songList = PlaylistApi.fetchSongDetails(songIds, musicList.size)
                        songList?.let { musicList.addAll(it) }
                    }
                    // getJSONObject and getString throw JSONException if "page" is missing, unlike
                    // the optional lookups above.
                    val pageJson = json.getJSONObject("artistmusiclist").getString("page")
                    val tmpPage = MoshiProvider.createMoshi().adapter<Page>(Page::class.java).fromJson(pageJson)
                    tmpPage?.let {
                        param.cursor = it.cursor
                        param.size = it.size
                        param.total = it.total
                        param.more = it.more
                    }
                } else {
                    // A response without "artistmusiclist" ends paging and keeps the songs
                    // gathered so far.
                    param.more = false
                }
            } else {
                param.more = false
                // Songs from earlier pages are discarded in favour of the error.
                return@fetchLiveData LoadResult.error(artistId, null, result.exception, result.code, result.message)
            }
        }
        return@fetchLiveData LoadResult.success(artistId, musicList)
    }
}
