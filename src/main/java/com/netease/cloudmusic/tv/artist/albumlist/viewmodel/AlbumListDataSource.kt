/*
 * Pages an album's tracks into rows of up to pageSize songs for a paging list. The first load
 * fetches the album detail, posts it to albumDetailLiveData and keeps its song ids. Each load then
 * fetches details for the next slice of ids from loadedIndex and cuts them into rows. The load key
 * only counts pages, because the position in the id list lives in this instance's fields. Any song
 * with mv info sets hasMv to true.
 */
package com.netease.cloudmusic.tv.artist.albumlist.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.albumlist.api.AlbumApi
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.artist.common.bean.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

class AlbumListDataSource(
    private val albumId: String,
    private val albumDetailLiveData: MutableLiveData<AlbumDetailVO>,
    private val hasMv: MutableLiveData<Boolean>,
    private val pageSize: Int = 8
) : PagingSource<Int, List<MusicInfo>>() {
    private val TAG = "AlbumListDataSource"

    private val albumApi: AlbumApi = RetrofitProvider.createDefaultRetrofit().create(AlbumApi::class.java)

    private var totalCount = 0
    /**
     * Index in songIds of the next id to fetch; it only grows.
     */
    private var loadedIndex = 0
    private var songIds : List<Long> = emptyList()
    private var firstLoad = true
    /**
     * Each detail call asks for up to size ids, which is four rows' worth: 32 with the default
     * pageSize of 8.
     */
    val page = Page(more = true, size = pageSize * 4)
    val loadedSongs = mutableListOf<MusicInfo>()

    private suspend fun loadSongIds() : List<MusicInfo> {
        var resultList: List<MusicInfo> = emptyList()
        // The detail is fetched on the first call, or again whenever albumDetailLiveData still
        // holds no value.
        if (albumDetailLiveData.value == null || firstLoad) {
            var data: AlbumDetailVO?
            val response = albumApi.getAlbumDetail(RequestParam(albumId).toJsonString())
            if (!response.isSuccess()) {
                // Throwing here makes load return LoadResult.Error.
                throw response.exception ?: CMNetworkIOException("load data error")
            }
            albumDetailLiveData.postValue(response.data)
            data = response.data
            // If data or its songIds is null, songIds keeps its earlier value, so a first load
            // ends as an empty page with no next key.
            data?.songIds?.let {
                songIds = it
                totalCount = songIds.size
            }
            firstLoad = false
        }
        // 加载歌曲
        if (songIds.isEmpty()) {
            page.more = false
            return emptyList()
        }
        // Example: with 50 ids, loadedIndex 32 and size 32, the slice covers ids 32 to 49.
        val songPair = PlaylistApi.fetchSongDetails(
            songIds.subList(
                loadedIndex,
                min(loadedIndex + page.size, songIds.size)
            ), loadedIndex
        )
        // The index advances by the count returned. A null or empty result fails this load, so
        // a retry asks for the same slice.
        if (songPair.isNullOrEmpty()) {
            throw Exception("Song details not found")
        }
        songPair?.let {
            loadedIndex += it.size
            resultList = songPair
        }
        // 校验是有mv
        if(hasMv.value != true) {
            songPair?.find { it.mvResourceInfo != null }?.let {
                hasMv.postValue(true)
            }
        }
        if (loadedIndex >= songIds.size) {
            page.more = false
        }
        return MultiTrackManager.addMultiTrackFlags(resultList)
    }

    private suspend fun loadPagedSongs(index:Int) : List<List<MusicInfo>> {
        val songList = mutableListOf<MusicInfo>()
        val loadSongIds = loadSongIds()
        songList.addAll(loadSongIds)
        var start = 0
        val list = mutableListOf<List<MusicInfo>>()
        // Example: 20 songs with pageSize 8 give two full rows of 8, and the step below adds the 4
        // left over.
        while (start + pageSize <= songList.size) {
            list.add(songList.subList(start, start + pageSize))
            start += pageSize
        }
        if(start < songList.size) {
            list.add(songList.subList(start, songList.size))
        }
        // Keeps every song returned so far, across loads, in fetch order.
        loadedSongs.addAll(list.flatten())
        return list
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<MusicInfo>> {
        return try {
            // A null key means the first page.
            val pageIndex = params.key ?: 0
            val result = withContext(Dispatchers.IO) {
                val pagedSongList = loadPagedSongs(pageIndex)
                // nextKey becomes null once page.more is false, which stops further appends.
                LoadResult.Page(
                    data = pagedSongList,
                    prevKey = null,
                    nextKey = if(page.more) pageIndex + 1 else null
                )
            }
            return result
        } catch (exception: Exception) {
            // Errors are caught as well as exceptions, so every failure reaches Paging as an error
            // result rather than propagating.
            LoadResult.Error(exception)
        } catch (err: Error) {
            LoadResult.Error(err)
        }
    }

    /**
     * With no refresh key, a refresh loads with a null key, which load treats as page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, List<MusicInfo>>): Nothing? {
        return null
    }

}
