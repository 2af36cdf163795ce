/*
 * Starts playback for one of five resource kinds: a playlist, an album, a podcast, an explicit
 * program list or an explicit song list, each centred on targetId. startPlay picks a loader by
 * resourceType. The loader fetches data on Dispatchers.IO inside scope and hands the result back
 * on Dispatchers.Main to startPlayMusic or playProgram. startPlay itself returns right after
 * launching the load. It sends the mapped play-mode code before any of the loaded data arrives.
 */
package com.netease.cloudmusic.tv.playback

import android.content.Context
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.tv.artist.albumlist.api.AlbumApi
import com.netease.cloudmusic.tv.artist.albumlist.bean.AlbumDetailVO
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.RequestParam
import com.netease.cloudmusic.tv.podcast.detail.api.fetchAroundPrograms
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.sendServiceMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * ids holds the container id for PLAY_LIST, ALBUM and PODCAST, but the item ids themselves for
 * PROGRAM_LIST and MUSIC_LIST. targetId is the item that should be selected when playback starts.
 */
class PlayResourceTask(
    private val resourceType: ResourceType,
    val ids: List<Long>?,
    val targetId: Long,
    private val sourceId: Long?,
    val extraInfo: PlayExtraInfo,
    private val playMode: String?,
    private val context: Context,
    private val scope: CoroutineScope = GlobalScope,
    private val extraParam: ExtraParam = ExtraParam()
) {
    private val TAG = "PlayResourceTask"
    /**
     * Caps how many tracks are requested from a playlist. It is also the window size used when an
     * id list is longer than this.
     */
    private val pageSize: Int = 1000
    /**
     * Only playProgram forwards this flag. Song playback ignores it.
     */
    private var autoPlay: Boolean = true

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * Every branch only launches coroutines and then falls through to the play-mode message.
     * Playback happens later in the callbacks.
     */
    fun startPlay() {
        val actionPlayMode = when (resourceType) {
            ResourceType.PLAY_LIST -> {
                // Without a playlist id the method returns from startPlay entirely, so no
                // play-mode message is sent either.
                val playListId = ids?.firstOrNull() ?: return
                loadPlayList(playListId) { musics ->
                    startPlayMusic(musics)
                }
                mapPlayModeToCode(isMusicOrRadioList = true, playMode)
            }
            ResourceType.ALBUM -> {
                val albumId = ids?.firstOrNull() ?: return
                loadAlbumSongIds(albumId) { songs ->
                    val musicIds = mutableListOf<Long>().apply {
                        // Puts the target first when the album does not list it, so it can still
                        // be played and found by startPlayMusic.
                        if (!songs.contains(targetId)) {
                            add(targetId)
                        }
                        addAll(songs)
                    }

                    loadMusics(musicIds) { courses ->
                        startPlayMusic(courses ?: emptyList())
                    }
                }
                mapPlayModeToCode(isMusicOrRadioList = true, playMode)

            }
            ResourceType.PODCAST -> {
                // The round number from ExtraParam is passed as the page argument, 250 by default.
                // ids[0], if present, goes along as the third argument.
                loadProgramPage(extraParam.podcastRoundNum) { programs ->
                    if(extraInfo.radioAsc == null) {
                        extraInfo.radioAsc = programs.firstOrNull()?.radio?.isAsc
                    }
                    playProgram(programs)
                }
                mapPlayModeToCode(isMusicOrRadioList = false, playMode)
            }
            ResourceType.PROGRAM_LIST -> {
                val allIds = mutableListOf<Long>().apply {
                    if (ids != null && !ids.contains(targetId)) {
                        add(targetId)
                    }
                    if (ids != null) addAll(ids)
                }
                // The size test uses ids, but the slice is taken from allIds. A target missing
                // from ids gives index -1, so the window starts at 0, where the target was
                // prepended. Example: 3000 ids with the target at 1800 loads allIds[1301, 2301).
                val intSubList = if (ids != null && ids.size > pageSize) {
                    val index = ids.indexOf(targetId)
                    computeSubListRange(allIds, index).let {
                        allIds.subList(it.first, it.second)
                    }
                } else {
                    allIds
                }

                loadPrograms(intSubList, onSuccess = { courses ->
                    playProgram(courses)
                }, onError = {
                    ToastUtils.showToast("加载失败")
                })
                mapPlayModeToCode(isMusicOrRadioList = false, playMode)
            }
            ResourceType.MUSIC_LIST -> {
                val musics = mutableListOf<Long>().apply {
                    if (ids != null && !ids.contains(targetId)) {
                        add(targetId)
                    }
                    if (ids != null) addAll(ids)
                }
                // Same windowing as the program list branch, so at most pageSize song ids are
                // fetched.
                val intSubList = if (ids != null && ids.size > pageSize) {
                    val index = ids.indexOf(targetId)
                    computeSubListRange(musics, index).let {
                        musics.subList(it.first, it.second)
                    }
                } else {
                    musics
                }

                loadMusics(intSubList) { songs ->
                    startPlayMusic(songs ?: emptyList())
                }
                mapPlayModeToCode(isMusicOrRadioList = false, playMode)
            }
        }
        // A null code, either from an unknown mode or from a combination the table leaves
        // unmapped, sends nothing.
        if (actionPlayMode != null) {
            sendServiceMessage(9, actionPlayMode, 0, null)
        }
    }

    /**
     * Any exception from fetchAroundPrograms turns into an empty list. playProgram then shows its
     * "nothing to play" toast instead of failing.
     */
    private fun loadProgramPage(page: Int, onLoaded: (List<Program>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            val programs = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    fetchAroundPrograms(targetId, page, ids?.getOrNull(0))
                }.getOrNull()
            } ?: emptyList()
            onLoaded(programs)
        }
    }

    /**
     * Tries the first pageSize tracks first. Song details are fetched separately only when the
     * target is not among them, and onLoaded runs exactly once in each path except the
     * failed-detail path.
     */
    private fun loadPlayList(playListId: Long, onLoaded: (List<MusicInfo>) -> Unit) {
        IotLogger.recordDebug(TAG, "loadPlayList, playListId: $playListId")
        // 加载歌单数据
        scope.launch(Dispatchers.Main) {
            val mutableListOf = mutableListOf<MusicInfo>()
            val playList = withContext(Dispatchers.IO) {
                PlaylistApi.fetchPlaylistDetail(playListId, pageSize, 0)
            }
            if (playList == null) {
                ToastUtils.showToast("加载失败")
                return@launch
            }
            mutableListOf.addAll(playList.tracks)
            // If the target is already in the loaded tracks, nothing more is fetched.
            if (mutableListOf.any { it.id == targetId }) {
                onLoaded(mutableListOf)
            } else {
                val targetIndex = playList.trackIds.indexOf(targetId)
                // This handles a target that sits in the playlist's id list beyond the tracks
                // already loaded. A window of ids around it is fetched, and those songs are
                // appended after the first page.
                if (playList.tracks.size < playList.trackIds.size && targetIndex != -1) {
                    val indexOf = playList.trackIds.indexOf(targetId)
                    var subList = computeSubListRange(playList.trackIds, indexOf).let {
                        playList.trackIds.subList(it.first, it.second)
                    }
                    if (!subList.contains(targetId)) {
                        subList.add(0, targetId)
                    }
                    loadMusics(subList) { songs ->
                        songs?.run {
                            mutableListOf.addAll(songs)
                        }
                        onLoaded(mutableListOf)
                    }
                } else {
                    // The target is either absent from trackIds or the playlist returned all its
                    // tracks. Either way only the target is fetched and placed in front of the
                    // loaded tracks.
                    loadMusics(listOf(targetId)) { songs ->
                        songs?.run {
                            mutableListOf.addAll(0, songs)
                        }
                        onLoaded(mutableListOf)
                    }
                }

            }

        }
    }

    /**
     * A failed request and an album with no songs are treated alike. Both show the failure toast
     * and still call onLoaded with an empty list, so the caller may play just the target.
     */
    private fun loadAlbumSongIds(albumId: Long, onLoaded: (List<Long>) -> Unit) {
        IotLogger.recordDebug(TAG, "loadAlbum")
        // 加载专辑歌单
        scope.launch(Dispatchers.Main) {
            val apiResult = withContext(Dispatchers.IO) {
                val reqData = RequestParam(albumId.toString()).toJsonString()
                RetrofitProvider.createDefaultRetrofit()
                    .create(AlbumApi::class.java)
                    .getAlbumDetail(reqData)
            }
            var songIds: List<Long>
            if (apiResult.isSuccess()) {
                val albumDetail = apiResult.data as AlbumDetailVO?
                songIds = albumDetail?.songIds ?: emptyList()

            } else {
                songIds = emptyList()
            }
            if (songIds.isEmpty()) {
                ToastUtils.showToast("加载失败")
            }
            onLoaded(songIds)
        }

    }

    /**
     * Errors are logged and replaced by an empty list. Callers therefore cannot tell a failure
     * from a song list with no results, and the callback always runs on Main.
     */
    private fun loadMusics(
        musicIds: List<Long>,
        onLoaded: (List<MusicInfo>?) -> Unit
    ) {
        IotLogger.recordDebug(TAG, "loadMusics")
        scope.launch(Dispatchers.Main) {
            val musics = withContext(Dispatchers.IO) {
                try {
                    PlaylistApi.fetchSongDetails(musicIds, 0)
                } catch (ex: Exception) {
                    IotLogger.recordError(
                        "MusicPlayerInterceptor",
                        "loadMusics error, ${ex.message} \n ${ex.printStackTrace()}"
                    )
                    emptyList()
                }
            }
            onLoaded(musics)
        }
    }

    /**
     * The exception is captured inside the IO block and read after withContext returns. This lets
     * the Main side choose between onError and onSuccess, where a plain empty result would hide
     * the failure.
     */
    private fun loadPrograms(
        programIds: List<Long>,
        onSuccess: ((List<Program>) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        IotLogger.recordDebug(TAG, "loadPrograms")
        scope.launch(Dispatchers.Main) {
            var exception: Exception? = null
            val programs = withContext(Dispatchers.IO) {
                try {
                    MusicRepository.getInstance().fetchProgramDetails(programIds, null, 0L)
                } catch (ex: Exception) {
                    exception = ex
                    emptyList()
                }
            }
            // Copying the var into a val lets the smart cast to non-null apply before it is passed
            // to onError.
            val error = exception
            if (error != null) {
                onError?.invoke(error)
            } else {
                onSuccess?.invoke(programs)
            }
        }
    }

    /**
     * When the target is not in the list, playback starts at index 0, the first song.
     */
    private fun startPlayMusic(list: List<MusicInfo>) {
        val indexOfFirst = list.indexOfFirst { it.id == targetId }
        val position = if (indexOfFirst < 0) {
            0
        } else {
            indexOfFirst
        }
        // This guard keeps list[position] from throwing on an empty list. playWithCallback is still
        // called with it.
        if (!list.isNullOrEmpty()) {
            IotLogger.recordDebug(
                TAG,
                "startPlayMusic，pos: $position, id: $targetId, name:${list[position].name}"
            )
        }
        TvMusicItemHolder.playWithCallback(list, position, targetId, extraInfo, context)
    }

    /**
     * The target is selected if present, otherwise the first program. sourceId falls back to 0
     * when absent.
     */
    private fun playProgram(list: List<Program>) {
        if (list.isEmpty()) {
            ToastUtils.showToast("无可播放声音")
        } else {
            val opGet = list.firstOrNull { it.id == targetId } ?: list[0]
            //播放声音
            ProgramPlayGuard.playFromList(
                context,
                opGet, list, sourceId ?: 0L, autoPlay, false, extraInfo, true
            )
        }
    }

    enum class ResourceType {
        PLAY_LIST,
        ALBUM,
        PODCAST,
        PROGRAM_LIST,
        MUSIC_LIST
    }

    /**
     * The result depends on whether isMusicOrRadioList is set. For example, "order" gives 1 only
     * when it is false, and "list_loop" gives 6 only when it is true. "single_loop" and "random"
     * map to the same code in both cases, and any other string, including null, gives null.
     */
    private fun mapPlayModeToCode(isMusicOrRadioList: Boolean, modeStr: String?): Int? {
        return when (modeStr) {
            "order" -> {
                if (isMusicOrRadioList) null else 1
            }

            "list_loop" -> {
                if (isMusicOrRadioList) 6 else null
            }

            "single_loop" -> {
                3
            }

            "random" -> {
                2
            }

            else -> null
        }
    }


    /**
     * Carries optional tuning for the podcast branch. The only field is the round number passed to
     * loadProgramPage.
     */
    data class ExtraParam(
        val podcastRoundNum: Int = 250
    ) {
        companion object
    }

    // 计算子列表的起始索引和结束索引
    private fun computeSubListRange(list: List<*>, index: Int, pageSize: Int = this.pageSize): Pair<Int, Int> {
        // The window starts up to half - 1 items before index and spans pageSize items, clipped to
        // the list end. Example: a list of 1200 with index 1100 gives start 601 and end min(1601,
        // 1200) = 1200. A negative index gives start 0. The start is never moved back, so near the
        // end the window can hold fewer than pageSize items.
        val half = pageSize / 2
        val startIndex = max(0, index - (half - 1))
        val endIndex = if (pageSize + startIndex > list.size) list.size else pageSize + startIndex
        return Pair(startIndex, endIndex)
    }
}
