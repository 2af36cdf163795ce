/*
 * Keeps a playback queue that is filled in the background instead of being handed over whole. The
 * constructor cleans the incoming list and extras before passing them to PlaybackService, and the
 * init block either seeds the queue from preloaded songs or starts a fetch. Playback hooks such as
 * onMusicPlayRequest, peekMusic and playMusicItem call loadMore, which fetches on an IO coroutine
 * and posts the result through runOnPlayerHandler into addToPlayList or insertAndPlayFirst. The
 * volatile isLoadingMore flag is shared by those threads to stop a second fetch from starting
 * while one is pending. onSourceChanged cancels loading, saves the queue and turns quick listen
 * off when playback leaves this manager.
 */
package com.netease.cloudmusic.module.player.playback2

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.util.Pair
import androidx.collection.LongSparseArray
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.datasource.IDataSource
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.quicklisten.QuickListenLog
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper
import com.netease.cloudmusic.tv.quicklisten.QuickListenRepository
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// 速听播放的PlayerManager
class QuickListenPlayerManager(
    service: PlayService,
    fmCacheList: Serializable?,
    extraInfo: PlayExtraInfo?,
    playType: Int,
    position: Int,
    playStatus: Int,
    lastPosition: Int,
    fromNewPlayResource: Boolean,
    fromPlayAll: Boolean,
    lastPlayType: Int,
    fromWhat: Int
) : PlaybackService(
    service,
    filterInvalidSongs(fmCacheList),
    ensureSourceType(extraInfo),
    playType,
    position,
    playStatus,
    lastPosition,
    isFromNewPlayResource(fromNewPlayResource, fromWhat),
    fromPlayAll,
    lastPlayType
) {
    /**
     * Set just before a fetch is launched and cleared after the result is handled on the player
     * handler, after a failure, or when no fetch is needed; while it is true, loadMore returns at
     * once.
     */
    @Volatile
    private var isLoadingMore = false
    /**
     * SupervisorJob stops one failed fetch from cancelling its siblings, and the IO dispatcher
     * keeps preload reads and repository calls off the player thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the most recently launched fetch so that onDestroy and cancelLoading can cancel it.
     */
    private var loadJob: Job? = null


    companion object {

        /**
         * A null extra is replaced by a new default one; otherwise sourceType is forced to 128 on
         * the caller's own object, which the caller will also see.
         */
        private fun ensureSourceType(extraInfo: PlayExtraInfo?): PlayExtraInfo {
            if (extraInfo == null) {
                return createDefaultExtra()
            } else if (extraInfo.sourceType != 128) {
                extraInfo.sourceType = 128
            }
            return extraInfo
        }

        /**
         * Only fromWhat 58 overrides the flag, using the stored playType (default 2): a stored 18
         * gives false, and a missing entry gives 2, so true. The init block later writes 18 to the
         * same key, so the next run down this path reads false.
         */
        private fun isFromNewPlayResource(fromNewPlayResource: Boolean, fromWhat: Int): Boolean {
            var result = fromNewPlayResource
            if (fromWhat == 58) {
                result = CommonPreferenceUtils.getNamedPreferences("player_playlist_cache").getInt(
                    "playType", 2) != 18
            }
            return result
        }

        /**
         * Mutates the song in place: an existing source keeps a positive sourceType, a zero or
         * negative one becomes 128, and a missing source is replaced by the default extra.
         */
        private fun ensureMusicSource(musicInfo: MusicInfo) {
            val musicSource = musicInfo.musicSource
            if (musicSource != null) {
                if (musicSource.sourceType <= 0) {
                    musicSource.sourceType = 128
                }
            } else {
                musicInfo.musicSource = createDefaultExtra()
            }
        }

        private fun createDefaultExtra(): PlayExtraInfo = PlayExtraInfo(
            0L,
            getDefaultSource(),
            128
        )

        /**
         * Only a one-element list whose song has a negative id is swapped for an empty list; for
         * example [id -1] becomes [], while [id -1, id 5] or any non-list value passes through
         * unchanged.
         */
        fun filterInvalidSongs(fmCacheList: Serializable?): Serializable? {
            if (fmCacheList != null) {
                if (fmCacheList is List<*> && fmCacheList.size == 1 && fmCacheList[0] is MusicInfo) {
                    val musicInfo = fmCacheList[0] as MusicInfo
                    if (musicInfo.id < 0) {
                        return ArrayList<MusicInfo>()
                    }
                }
                return fmCacheList
            }
            return null
        }

        /**
         * Falls back to the default extra when "extra" is absent or is not a PlayExtraInfo.
         */
        @SuppressLint("ForbidDeprecatedUsageError")
        fun getExtraInfoFromIntent(intent: Intent): PlayExtraInfo = intent.getSerializableExtra("extra") as? PlayExtraInfo
            ?: createDefaultExtra()

        private fun getDefaultSource(): String {
            return "心动"
        }
    }

    init {
        QuickListenLog.log("PlayerManager", "速播PlayerManager创建，playType=$playType, lastPlayType=$lastPlayType, fromNewPlayResource=$fromNewPlayResource, realFromNewPlayResource=${isFromNewPlayResource(fromNewPlayResource, fromWhat)}, fromPlayAll=$fromPlayAll")
        QuickListenManager.setQuickListenEnabled(true)
        // With fromWhat 58 the queue is seeded here; any other value relies on the list already
        // given to the superclass.
        if (fromWhat == 58) {
            // 冷启动，使用预加载的缓存或请求
            val playType = CommonPreferenceUtils.getNamedPreferences("player_playlist_cache").getInt("playType", 2)
            QuickListenLog.log("PlayerManager", "冷启动：上次是速听:${playType == 18}")
            // 冷启动时，优先使用预加载的数据
            val initialSongs = QuickListenPlay.loadPreloadedSongs()?.toMutableList() ?: mutableListOf()
            val applySongs = applyAuditionInfo(ArrayList(initialSongs))
            if (!applySongs.isNullOrEmpty()) {
                QuickListenLog.log("PlayerManager", "冷启动有初始化列表加入，" + QuickListenLog.joinSongNames(applySongs))
                // Runs ensureMusicSource on every non-null song in place before the batch is
                // queued.
                applySongs.mapNotNull { it?.also { m -> ensureMusicSource(m) } }
                addToPlayList(applySongs)
            } else {
                QuickListenLog.log("PlayerManager", "冷启动有初始化列表无歌曲，开始fetch more")
                loadMore(false)
            }
            // Writing 18 here is what makes a later isFromNewPlayResource on this path return
            // false.
            CommonPreferenceUtils.getNamedPreferences("player_playlist_cache").edit().putInt("playType", 18).apply()
        } else {
            val songs = filterInvalidSongs(fmCacheList)
            // A null, non-list or empty list starts a fetch; passing true unless fromWhat is 68
            // makes the fetched batch play at once.
            if ((songs as? List<*>).isNullOrEmpty()) {
                QuickListenLog.log("PlayerManager", "初始化列表无歌曲，开始fetch more，fromWhat=$fromWhat")
                loadMore(fromWhat != 68)
            }
        }
    }

    override fun setPlayParams(
        songList: Serializable?, extraInfo: PlayExtraInfo?, playType: Int,
        position: Int, playStatus: Int, fromNewPlayResource: Boolean, fromPlayAll: Boolean
    ): FmPlayer<*> {
        QuickListenLog.log("PlayerManger", "速听PlayerManger updatePlayerManager")
        // Sends 5410 to the client before the superclass applies the new parameters.
        playService?.sendMessageToClient(5410, 1, 0, null)
        return super.setPlayParams(songList, extraInfo, playType, position, playStatus, fromNewPlayResource, fromPlayAll)
    }

    override fun onMusicPlayRequest(musicInfo: MusicInfo?) {
        super.onMusicPlayRequest(musicInfo)
        // Runs after the superclass so that shouldLoadMore sees the index of the song just
        // requested.
        loadMore(false)
    }


    fun isPlayListEmpty() =
        (source == null || source.items.isEmpty())

    override fun createDataSource(
        currInfo: MusicInfo?,
        nextInfo: MusicInfo?,
        position: Int,
        isPreload: Boolean
    ): IDataSource<MusicInfo>? {
        // Fills in the next song's source before the data source is built from it.
        nextInfo?.also { ensureMusicSource(it) }
        return super.createDataSource(currInfo, nextInfo, position, isPreload)
    }

    override fun playMusicItem(musicInfo: MusicInfo?): MusicInfo? {
        // The first branch needs the request to be for the current song, the current song to be
        // last, more than one song in the queue and a non-null song; it then fetches with
        // insertToPlayNow so the new batch plays next.
        return if (musicInfo?.id == currentMusic?.id && isCurrentLast() && getPlayerListSize() > 1 && musicInfo != null) {
            // 最后一首歌，还有歌的时候直接插入列表
            val result = super.playMusicItem(musicInfo)
            loadMore(true)
            result
        } else {
            loadMoreIfNeeded()
            super.playMusicItem(musicInfo)
        }
    }

    /**
     * The input is copied before audition ranges are applied; when nothing comes back and the
     * queue is still empty, a fetch is started so playback is not left idle.
     */
    fun addPreloadCache(preloadCache: List<MusicInfo>) {
        val songs = ArrayList<MusicInfo>()
        songs.addAll(preloadCache)
        val applySongs = applyAuditionInfo(songs)
        if (!applySongs.isNullOrEmpty()) {
            addToPlayList(applySongs)
        } else if (isPlayListEmpty()) {
            loadMore(false)
        }
    }

    override fun insertMusics(musics: Any?) {
        // 对CopyOnWriteArrayList做一份普通列表的拷贝再交给父类
        super.insertMusics(if (musics is CopyOnWriteArrayList<*>) ArrayList(musics) else musics)
    }

    /**
     * Synchronized on this manager. wasEmpty is read before the insert; when the queue was empty,
     * the first song of the batch becomes current and is sent to the client, and playback starts
     * only if the queue is now non-empty and the service's current manager is this class.
     */
    @Synchronized
    public fun addToPlayList(songs: List<MusicInfo>?) {
        songs?.also {
            val wasEmpty = isPlayListEmpty()
            QuickListenLog.log("PlayerManger", "真正添加这批歌曲到播放列表 " + QuickListenLog.joinSongNames(it) + ", 添加前列表为空？" + wasEmpty)
            insertMusics(it)
            if (wasEmpty) {
                val songToPlay = it.firstOrNull()
                updateMusic(songToPlay)
                val isPlaylistEmptyNow = isPlayListEmpty()
                val pName = playService.currentPlayerManager?.javaClass?.simpleName
                QuickListenLog.log("PlayerManger", "真正发送第一首歌(${songToPlay?.musicName})的MUSIC_INFO playerManager=$pName, isPlaylistEmptyNow=${isPlaylistEmptyNow}")
                playService?.sendMessageToClient(5410, 1, 0, null)
                sendMusicInfo(songToPlay, 0)
                // 添加后列表不为空且当前处于速听PlayerManager时，自动开始播放
                if (!isPlaylistEmptyNow) {
                    if (playService.currentPlayerManager is QuickListenPlayerManager) {
                        QuickListenLog.log("PlayerManger", "从无歌到有歌，准备自动开播")
                        playService.play()
                    }
                }
            }
        }
    }

    /**
     * A null or empty batch does nothing; otherwise the batch is queued and then the superclass's
     * onMusicPlayRequest jumps to its first song, bypassing this class's override and its extra
     * loadMore.
     */
    private fun insertAndPlayFirst(newSongs: List<MusicInfo>?) {
        if (newSongs.isNullOrEmpty()) {
            return
        }
        addToPlayList(newSongs)
        val firstSong = newSongs.firstOrNull()
        QuickListenLog.log("PlayerManager", "歌曲插入列表后，跳到这批歌曲的第一首并播放 ${firstSong?.name}")
        super.onMusicPlayRequest(firstSong)
    }


    /**
     * For users who are not VIP, songs needing audition are gathered by id, so duplicate ids keep
     * the last song, and their ranges are fetched in one call. The same list object is returned
     * with songs changed in place, and songs without a range keep their old values.
     */
    private fun applyAuditionInfo(musicInfos: List<MusicInfo>?): List<MusicInfo>? {
        Log.d("QuickListenPlay", "检查权限 " + musicInfos?.let { QuickListenLog.joinSongNames(it) })
        val isVip = Session.getInstance().isTvWhateverVip
        if (!isVip && !musicInfos.isNullOrEmpty()) {
            val musicMap = HashMap<Long, MusicInfo>()
            for (musicInfo in musicInfos) {
                if (musicInfo != null && musicInfo.needAuditionSong()) {
                    musicMap[musicInfo.id] = musicInfo
                }
            }
            if (musicMap.isEmpty()) {
                return musicInfos
            }
            // A NetworkException2 returns the list without ranges; any other exception propagates
            // to the caller.
            val pairs: LongSparseArray<Pair<Int, Int>>? = try {
                MusicRepository.instance().getAuditionRanges(musicMap.keys)
            } catch (e: NetworkException2) {
                e.printStackTrace()
                return musicInfos
            }

            if (pairs != null) {
                for ((key, value1) in musicMap) {
                    val pair = pairs.get(key)
                    if (pair != null) {
                        // For example, a pair (30000, 60000) sets the start to 30000 and the end
                        // to 60000.
                        value1.auditionStartPosition = pair.first!!
                        value1.auditionEndPosition = pair.second!!
                    }
                }
            }
        } else {
            val isWhatVip = Session.getInstance().isTvWhateverVip
            Log.d("QuickListenPlay", "isWhateverVip=$isWhatVip 或 musicInfos.isNullOrEmpty()=${musicInfos.isNullOrEmpty()}")
        }
        return musicInfos
    }

    private fun cancelLoading(isBanned: Boolean) {
        // Cancels the pending fetch and then the whole scope.
        loadJob?.cancel()
        scope.cancel()
    }

    override fun release() {
        // 释放时移除当前播放歌曲的id
        currentMusic?.id?.let { id -> removeSongId(id) }
        super.release()
    }

    override fun onSourceChanged(extraInfo: PlayExtraInfo?, playType: Int) {
        // Computed from the incoming extra and play type before the superclass applies them.
        val isQuickListenCase = extraInfo == null || extraInfo.sourceType != 128 || playType != 18
        super.onSourceChanged(extraInfo, playType)
        // 能进入该场景即播放逻辑已经退出，不再加载
        cancelLoading(isQuickListenCase)
        QuickListenLog.log("PlayerManger", "速听PlayerManger退出")
        // The queue, the current id and the stream position are read after loading stops and are
        // saved through updateLastPlayList.
        val presentMusics = source.items
        val currentMusic = currentMusic
        QuickListenPlayHelper.updateLastPlayList(
            presentMusics,
            currentMusic?.id,
            playService.currentStreamPosition,
            false
        )
        QuickListenManager.setQuickListenEnabled(false)
        playService?.sendMessageToClient(5420, 0, 0, null)
        playService?.sendMessageToClient(5410, -1, 0, null)

    }

    /**
     * Returns the superclass result unchanged and only adds a threshold check for fetching.
     */
    override fun peekMusic(): MusicInfo? {
        val result = super.peekMusic()
        loadMore(false)
        return result
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only the job is cancelled here; the scope itself is cancelled in cancelLoading.
        loadJob?.cancel()
    }

    override fun getNextMusicInfo(): MusicInfo? {
        // Fills in the source of currentMusicOrNull before returning it.
        val next = currentMusicOrNull
        next?.also { ensureMusicSource(it) }
        return next
    }

    override fun getCurrentMusic(): MusicInfo? {
        val current = current
        // Every read of the current song fills in its source first.
        current?.also {
            ensureMusicSource(it)
        }
        return current
    }

    override fun getLastMusic(): MusicInfo? {
        val last = super.getLastMusic()
        // With no previous song, the current one is returned.
        return last ?: currentMusic
    }

    /**
     * Matches the 18 that the init block stores under playType.
     */
    override fun getPlayType(): Int = 18

    override fun getPlayTypeForLog(extraInfo: PlayExtraInfo?): String = "fastplay"

    private fun getPlayerListSize(): Int {
        return source.size2()
    }

    private fun getCurrentIdList(): List<Long>? {
        val currIds = HashSet<Long>()
        // Only a positive current id is collected, and the set goes through removeQuickListenIds
        // before getCachedSongs passes it to the repository.
        currentMusic?.also {
            val id = it.id.takeIf { id -> id > 0 }
            if (id != null) {
                currIds.add(id)
            }
        }
        return QuickListenPlayHelper.removeQuickListenIds(currIds);
    }

    private fun removeSongId(id: Long?) {
        id?.also { QuickListenPlayHelper.deleteQuickListenSong(it) }
    }

    private fun isCurrentLast() = loopMode == getPlayerListSize() - 1 && loopMode != -1

    private fun getLoadMoreThreshold(): Int = 1

    /**
     * Fetches when fewer than one song follows the current one. With 5 songs, index 3 leaves 1 (no
     * fetch) and index 4 leaves 0 (fetch); an empty or missing queue gives -1, and a negative
     * index is treated as 0.
     */
    private fun shouldLoadMore(): Boolean {
        val playListSize = source?.items?.size ?: 0
        val playlistIndex = source?.index ?: 0
        val index = if (playlistIndex < 0) 0 else playlistIndex
        val remain = playListSize - 1 - index
        return remain < getLoadMoreThreshold()
    }

    /**
     * The callback gets true after a result is handled on the player handler and false after a
     * failure, which is reported on the IO thread.
     */
    private fun loadMore(insertToPlayNow: Boolean, callback: ((Boolean) -> Unit)? = null) {
        if (isLoadingMore) {
            // 已经在加载中，不要重复加载
            return
        }
        if (shouldLoadMore()) {
            isLoadingMore = true
            QuickListenLog.log("PlayerManager", "开始请求歌曲 load more")
            loadJob = scope.launch {
                // runCatching catches failures from both the preload read and getCachedSongs, so
                // they reach the failure branch below.
                val mergedSongs = runCatching {
                    // 检查并使用预加载数据，没有则从本地列表获取
                    val preloadedSongs = QuickListenPlay.loadPreloadedSongs()
                    if (!preloadedSongs.isNullOrEmpty()) {
                        QuickListenLog.log("PlayerManager", "开始请求歌曲, 使用预加载数据")
                        preloadedSongs.toMutableList()
                    } else {
                        getCachedSongs()
                    }
                }
                mergedSongs.onSuccess {
                    // Queue changes and the reset of the flag run on the player handler, so a new
                    // fetch cannot start before this batch is in the queue.
                    runOnPlayerHandler(Runnable {
                        if (!it.isNullOrEmpty()) {
                            QuickListenLog.log("PlayerManager", "从服务端请求到歌曲: " + QuickListenLog.joinSongNames(it))
                            if (insertToPlayNow) {
                                insertAndPlayFirst(it)
                            } else {
                                addToPlayList(it)
                            }
                        } else {
                            QuickListenLog.log("PlayerManager", "从服务端请求到歌曲过滤后歌曲为空")
                        }
                        isLoadingMore = false
                        callback?.invoke(true)
                    })
                }
                mergedSongs.exceptionOrNull()?.also {
                    QuickListenLog.log("PlayerManager", "从服务端请求请求歌曲失败: " + it.message)
                    // On failure the flag is cleared directly on the IO thread, so a later call
                    // can try again.
                    isLoadingMore = false
                    callback?.invoke(false)
                }
            }
        } else {
            isLoadingMore = false
        }
    }

    private fun getCachedSongs(): List<MusicInfo>? {
        val cachedSongs = ArrayList<MusicInfo>()
        val currIds = getCurrentIdList()

        // A null id list becomes an empty one; sources are filled in before audition ranges are
        // applied to the returned songs.
        val localSongs =
            QuickListenRepository.fetchSongsForUnPlayed((currIds ?: emptyList()).toMutableList())
        val servicePlayedIdList = localSongs?.toMutableList()

        if (servicePlayedIdList != null) {
            for (song in servicePlayedIdList) {
                song?.also { ensureMusicSource(it) }
            }
            cachedSongs.addAll(servicePlayedIdList)
        }
        return applyAuditionInfo(servicePlayedIdList)
    }

    private fun loadMoreIfNeeded() {
        // Runs the same threshold check that loadMore repeats, and fetches without jumping to the
        // new songs.
        when (shouldLoadMore()) {
            true -> loadMore(false)
            false -> return
        }
    }
}
