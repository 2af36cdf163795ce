/*
 * Pages a playlist's tracks for Paging. The first load fetches the playlist with up to 1000
 * tracks, from the API when online and otherwise from the local store. Each later load fetches the
 * next block of up to 1000 songs by id. playList is shared between loads: the first load sets it
 * and later loads append to its tracks, so the key only counts requests. Each page is a list of
 * chunkSize chunks. If offsetId is set, the first load also posts where that track sits.
 */
package com.netease.cloudmusic.app

import androidx.collection.LongSparseArray
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.NetworkStatusUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The view model supplies offsetId and pageState for locating a target track; loadingLiveData,
 * when given, gets true once a named playlist arrives.
 */
class PlaylistTrackPagingSource(
    private val viewModel: MusicListViewModel,
    private val loadingLiveData: MutableLiveData<Boolean>?,
    private val chunkSize: Int,
) : PagingSource<Int, List<MusicInfo>>() {
    /**
     * Its tracks size is the offset the next fetch starts from.
     */
    var playList: PlayList? = null
        private set
    private var loadedCount: Int = 0
    /**
     * Used both as the detail fetch limit and as the step of each follow-up song fetch.
     */
    private val pageLimit: Int = 1000

    var targetTrackId: Long = -1L
    var sceneValue: Int = FreeTrialScene.NORMAL.value

    /**
     * Cleared only after fetchPlaylist returns a playlist, so a failed first load is retried as a
     * first load.
     */
    private var firstLoad = true

    private fun loadPlaylistPage(tid: Long, scene: Int): List<List<MusicInfo>> {
        playList = fetchPlaylist(tid, scene) ?: throw Exception("Playlist not found")

        if (playList?.name?.isNotEmpty() == true) {
            loadingLiveData?.postValue(true)
        }
        playList?.let {
            loadedCount += it.tracks.size
        }

        val tracks = playList?.tracks
        firstLoad = false

        // 分页
        val result = MusicListViewModel.splitIntoChunks(tracks, chunkSize)

        // 如果有指定的 offsetId，查找其在分页后的 PageRange 并更新状态
        if (viewModel.offsetId != -1L) {
            result.forEachIndexed { pageIndex, page ->
                page.forEachIndexed { trackIndex, track ->
                    if (track.id == viewModel.offsetId) {
                        val pageRange = MusicListViewModel.PageRange(pageIndex, trackIndex)
                        viewModel.pageState.postValue(pageRange)
                    }
                }
            }
            // Cleared whether or not a match was found; if the id occurs more than once, a
            // PageRange is posted for each match.
            viewModel.offsetId = -1 // 清除 offsetId
        }

        return result
    }

    private fun loadNextPage(): List<List<MusicInfo>> {
        playList?.also {
            val trackCount = it.trackCount
            val tracks = it.tracks
            val size = tracks.size
            // Clamps to the playlist size: with 1000 tracks loaded and trackCount 2500, end is
            // 2000; on the next call size is 2000 and end becomes 2500.
            val end = if (size + pageLimit > trackCount) trackCount else size + pageLimit
            val songs =
                PlaylistApi.fetchSongDetails(it.trackIds.subList(size, end), size)
            if (!songs.isNullOrEmpty()) {
                tracks.addAll(songs)
                loadedCount += songs.size
            } else {
                // An empty or null result fails the load instead of appending an empty page.
                throw Exception("Song details not found")
            }

            // Only the newly fetched songs are chunked, so each page holds just its own slice.
            return MusicListViewModel.splitIntoChunks(songs, chunkSize)
        }
        return emptyList()
    }

    // 辅助函数：获取歌单
    private fun fetchPlaylist(tid: Long, scene: Int): PlayList? {
        // Passed to the detail call, then handed with the playlist to the save task.
        val array = LongSparseArray<SongPrivilege>()
        val playlistDetail = try {
            // When offline, or when the API call throws, the local store is used instead.
            if (NetworkStatusUtils.isOnline()) {
                PlaylistApi.fetchPlaylistDetail(tid, pageLimit, 0, scene, array)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        return if (playlistDetail != null) {
            if (playlistDetail.isMyStarPL) {
                LoadingTask.submitTask(PlaylistSaveTask(playlistDetail, array))
            }
            playlistDetail
        } else {
            try {
                // Local fallback capped at pageLimit; tracks get 1-based showNumber values, and
                // any failure yields null, which the caller turns into "Playlist not found".
                LocalMusicRepository.getInstance().getPlayList(
                    SessionManager.getInstance().userId2, tid, pageLimit
                ).also { pl ->
                    pl.tracks.takeIf { it.isNotEmpty() }?.forEachIndexed { index, musicInfo ->
                        musicInfo.showNumber = index + 1
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    // 尚未加载歌单时视为还有更多
    private fun hasMoreTracks(): Boolean =
        playList == null || playList?.tracks?.size ?: 0 < playList?.trackCount ?: 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, List<MusicInfo>> {
        val page = params.key ?: 0
        return try {
            // The network and database calls block, so loading runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                // The key does not select the data; only firstLoad decides between the first fetch
                // and a continuation.
                val data = if (firstLoad) loadPlaylistPage(
                    targetTrackId,
                    sceneValue
                ) else loadNextPage()
                // A next key is offered while fewer tracks than trackCount are loaded; prevKey is
                // always null, so Paging only appends.
                val nextKey = if (hasMoreTracks()) page + 1 else null
                LoadResult.Page(data, null, nextKey)
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * Returns no refresh key, so a refresh passes a null key, which load reads as page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, List<MusicInfo>>): Nothing? = null

}
