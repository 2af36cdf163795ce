/*
 * Keeps a similar-songs radio queue filled as it plays. It extends PlaybackService and checks how
 * many songs follow the current index. When none do, it fetches more on a background coroutine and
 * merges them into the player list on the player handler. Fetched songs pass through
 * removeExistingSongs (blacklist and id duplicates) and filterAuditionSongs (audition ranges)
 * first. isLoadingMore, loadJob, cachedSongs and pendingSongs are shared between threads, and
 * updateNextSongs recomputes nextSong and nextNextSong after list or index changes. At the last
 * song, playMusicItem, peekMusic and getCurrentMusicOrNull use nextSong instead of the list; a
 * marker song with id Long.MIN_VALUE holds the source info until real songs arrive.
 */
package com.netease.cloudmusic.module.player.playback2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import com.netease.cloudmusic.base2.PlaylistDownloadActivity
import com.netease.cloudmusic.blacklist.Blacklist
import com.netease.cloudmusic.db.dao.impl.FmUnplayedSongsDao
import com.netease.cloudmusic.db.dao.impl.PlayerListType
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PageValue
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.datasource.IDataSource
import com.netease.cloudmusic.module.player.fmlike.createPlayExtraInfo
import com.netease.cloudmusic.module.player.fmlike.describeSource
import com.netease.cloudmusic.module.player.fmlike.fetchSimilarSongs as fetchSourceSongs
import com.netease.cloudmusic.module.player.fmlike.getCachedMusics
import com.netease.cloudmusic.module.player.fmlike.isSimilarType
import com.netease.cloudmusic.module.player.fmlike.logFmLike as log
import com.netease.cloudmusic.module.player.fmlike.removeCache
import com.netease.cloudmusic.module.player.fmlike.typeName
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.relay.api.MusicRepository as NeteaseMusicApiImpl
import com.netease.cloudmusic.reportcore.JsonCommaJoiner
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.StatisticsUtils
import com.netease.cloudmusic.utils.StringUtils
import com.netease.nmvideocreator.common.TaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every constructor argument goes unchanged to PlaybackService. extraInfo is also kept in a local
 * field, which the source getters below read and which setPlayParams and onSourceChanged replace.
 */
@SuppressLint("CallerNullableWarning")
class FMLikePlayerManager(
    service: PlayService, songs: Serializable?, extraInfo: PlayExtraInfo?,
    index: Int, seekTime: Int, errorCount: Int, mode: Int, fromNewPlayResource: Boolean,
    addSongList: Boolean, musicId: Int
) : PlaybackService(
    service, songs, extraInfo, index, seekTime, errorCount, mode,
    fromNewPlayResource, addSongList, musicId
) {
    // 加载更多
    @Volatile
    private var isLoadingMore = false

    // 用户手动切歌
    private var isUserSwitch = false

    // 当前的音源
    private var extraInfo: PlayExtraInfo? = extraInfo

    // 加载更多临时缓存的音乐
    private val cachedSongs: MutableList<MusicInfo> = ArrayList()

    // 加载更多对应的协程Job
    private var loadJob: Job? = null

    override fun getPlayType(): Int = 16

    // 下一首音乐
    private var nextSong: MusicInfo? = null

    // 下两首音乐
    private var nextNextSong: MusicInfo? = null

    // 待播音乐列表
    private var pendingSongs: MutableList<MusicInfo> = CopyOnWriteArrayList()

    // 标识用的假歌曲，id为Long.MIN_VALUE，带有音源信息
    private val fakeSong = MusicInfo(Long.MIN_VALUE).apply {
        // This is evaluated once during construction, after the extraInfo field above is assigned.
        // Later source changes therefore do not update the marker's musicSource, and it stays null
        // when the source fails the checks in buildFmLikeExtraInfo.
        this.musicSource = buildFmLikeExtraInfo()
    }

    // 待删除的音乐。在播放列表播放最后一首且无待播歌曲时使用
    private var songToRemove: MusicInfo? = null

    /**
     * Runs after every property initializer above. If only the marker is in the list, the load
     * plays the first fetched song. Otherwise, songs cached under the same ids and type are merged
     * and that cache entry is removed so it cannot be merged again. With no such cache, or when
     * not fromNewPlayResource, it loads only if nothing follows the current index.
     */
    init {
        log("fromNewPlayResource: $fromNewPlayResource")
        if (fromNewPlayResource) {
            if (isOnlyFakeSong()) { // 1. 播放列表只有假歌曲时，请求歌曲后播放
                loadMoreIfNeeded(true)
            } else { // 2. 有临时缓存时合并到播放列表并清除缓存
                val cached = getCachedMusics(sourceIds, sourceType2)
                if (!cached.isNullOrEmpty()) {
                    mergePendingSongs(cached.toMutableList().removeExistingSongs())
                    removeCache(sourceIds, sourceType2)
                } else {
                    // 2.2 无临时缓存，开始加载更多补充
                    loadMoreIfNeeded(false)
                }
            }
        } else {
            loadMoreIfNeeded(false)
        }
        log("新建【播放器】(fromNew:$fromNewPlayResource), ${describeSource(extraInfo)}")
    }

    /**
     * 将需要试听的歌曲过滤出来并设置试听范围
     */
    private fun MutableList<MusicInfo>?.filterAuditionSongs(): MutableList<MusicInfo>? {
        // Returns the receiver list itself in every case and only mutates audition start and end
        // positions. It is skipped entirely for the Session VIP flag. Every caller here reaches it
        // from a Dispatchers.Default coroutine, so the blocking range request stays off the player
        // thread.
        if (Session.getInstance().isTvWhateverVip || isNullOrEmpty()) {
            return this
        }
        // Keys are song ids, so if two entries share an id only the later one is in the map and
        // receives the range.
        val tmpIdToSongInfoMap by lazy { mutableMapOf<Long, MusicInfo>() }
        this?.forEach {
            if (it != null && it.needAuditionSong()) {
                tmpIdToSongInfoMap[it.id] = it
            }
        }
        if (tmpIdToSongInfoMap.isEmpty()) {
            return this
        }
        // A NetworkException2 returns the list with no ranges applied. Other exceptions propagate
        // to the caller's runCatching.
        val auditionRanges = try {
            NeteaseMusicApiImpl.getInstance().getAuditionRanges(tmpIdToSongInfoMap.keys)
        } catch (e: NetworkException2) {
            e.printStackTrace()
            return this
        }
        auditionRanges?.let { it ->
            tmpIdToSongInfoMap.forEach { (key, value) ->
                it[key]?.run {
                    // first and second of the returned pair become the audition start and end
                    // positions.
                    value.auditionStartPosition = first
                    value.auditionEndPosition = second
                }
            }
        }
        return this
    }

    /**
     * 清除缓存池与待播列表，并重设当前播放歌曲下一首
     */
    private fun clearCache() {
        // loadJob is nulled, not just cancelled, so a job already past its network call sees
        // loadJob !== job on the handler and drops its result. Resetting isLoadingMore lets the
        // next loadMoreIfNeeded start a new load.
        cachedSongs.clear()
        loadJob?.cancel()
        loadJob = null
        isLoadingMore = false
        pendingSongs.clear()
        updateNextSongs()
    }

    /**
     * 待播列表歌曲数
     */
    private val pendingSize: Int
        get() = pendingSongs.size

    /**
     * 播放列表歌曲数
     */
    private val playerListSize: Int
        get() = source.size2()


    /**
     * 音源Id
     */
    private val sourceIds: String?
        get() = extraInfo?.fmLikeSourceIds

    /**
     * 音源名称
     */
    private val sourceName: String?
        get() = extraInfo?.fmLikeSourceName

    /**
     * 音源类型
     */
    private val sourceType2: Int?
        get() = extraInfo?.sourceType


    /**
     * 待播队列中多于一首歌曲时清空待播队列
     */
    @Synchronized
    private fun clearPendingSongs() {
        // A single pending song is kept. Only two or more are dropped, and nextSong and
        // nextNextSong are then recomputed.
        if (pendingSize > 1) {
            pendingSongs.clear()
            updateNextSongs()
        }
    }


    /**
     * 移除歌曲列表中不需要添加到播放器列表中的歌曲，如黑名单歌曲或已经在播放列表中的歌曲
     * @return 过滤后的歌曲列表
     */
    private fun MutableList<MusicInfo>?.removeExistingSongs(): MutableList<MusicInfo>? {
        // Filters in place and returns the same list, and a null receiver returns null. Repeats
        // inside the incoming list itself are not removed here, only songs already in the player
        // list or blacklisted.
        if (isNullOrEmpty()) return this
        // 需要移除的歌曲
        val pendingDeleteSongs = mutableListOf<MusicInfo>()
        this?.forEach { // 黑名单过滤、已在播放列表中的歌曲过滤
            if (it != null && (Blacklist.isBlacklisted(it) || it.isSongInPlayerList())) {
                pendingDeleteSongs.add(it)
            }
        }
        // Removal happens after the loop so the list is not changed while forEach walks it.
        removeAll(pendingDeleteSongs)
        return this
    }

    /**
     * 生成标志SimilarFM请求的PlayExtraInfo，不合法时返回空
     */
    private fun buildFmLikeExtraInfo(): PlayExtraInfo? {
        // The result is non-null only if the ids are non-blank, the type passes isSimilarType and
        // the name is non-blank.
        val temp = createPlayExtraInfo(
            sourceIds, sourceType2, sourceName
        )
        return if (!StringUtils.isBlank(temp.fmLikeSourceIds) && isFmLikeSourceType(temp.sourceType)
            && StringUtils.isNotBlank(temp.fmLikeSourceName)
        ) temp else null
    }

    /**
     * 开启协程去拉取相似歌曲与缓存
     */
    private fun fetchSongsInBackground(
        operation: Int, id: Long, alg: String // 操作 0：切歌 1：不感兴趣
    ) {
        // Operation 0 calls fetchSongsSimilarFm, 1 calls fetchSimilarSongs, and any other value
        // yields an empty list, which is only logged. currentPosition is passed as the second
        // argument.
        GlobalScope.launch(Dispatchers.Default) {
            runCatching {
                when (operation) {
                    0 -> fetchSongsSimilarFm(id, currentPosition, alg)
                    1 -> fetchSimilarSongs(id, currentPosition, alg)
                    else -> mutableListOf<MusicInfo>()
                }
            }.onSuccess { songs ->
                runOnPlayerHandler(Runnable {
                    if (songs.isNullOrEmpty()) {
                        log("对id为$id 的歌曲进行 ${if (operation == 0) "切歌" else "不感兴趣"} 操作，返回推荐歌曲为空，不需要更新待播列表")
                    } else {
                        mergePendingSongs(songs)
                    }
                })
            }.onFailure {
                // A failed request is only logged; pending and player lists are untouched.
                log("对歌曲操作行为 $operation 异常")
            }
        }
    }


    /**
     * 排除当前歌曲、播放列表与临时缓存中的歌曲，查询未播放歌曲的id
     */
    private fun buildUnplayedSongIds(): String {
        // A null currentMusic throws here. Inside the load coroutine that lands in onFailure,
        // which resets isLoadingMore.
        val currentMusic = currentMusic!!
        FmUnplayedSongsDao.log("FMLikePlayerManager:getUnplayedSongIds" + currentMusic.id)
        val playerListType = PlayerListType(
            Session.getInstance().userId,
            "similar_fm",
            sourceIds,
            sourceType2?.typeName())
        // The HashSet keeps each id once. Only positive ids are added, so the marker
        // (Long.MIN_VALUE) and id 0 never reach the exclusion set.
        val list = HashSet<Long>()
        val addId: (MusicInfo?) -> Unit = {
            if ((it?.id ?: 0L) > 0L) {
                it?.id?.let { id ->
                    list.add(id)
                }
            }
        }
        addId(currentMusic)
        source?.items.orEmpty().forEach { addId(it) }
        cachedSongs.forEach { addId(it) }
        // The ids already held by the player list, the current song and cachedSongs are excluded,
        // so a fetch does not return songs already queued.
        return FmUnplayedSongsDao.getUnplayedSongIdsExcluding(playerListType, list).toString()
    }

    /**
     * 播放器列表是否包含假音乐
     */
    private fun containsFakeSong(): Boolean {
        // Matches by id only, so any song with id Long.MIN_VALUE counts as the marker.
        return source.items.orEmpty().any { it.id == fakeSong.id }
    }

    /**
     * 歌曲是否存在于播放器列表中
     */
    private fun MusicInfo.isSongInPlayerList(): Boolean {
        // Linear scan by id. removeExistingSongs therefore costs incoming size times player list
        // size.
        return source.items.orEmpty().any { it.id == this.id }
    }

    /**
     * 是否是播放列表最后一首
     */
    private fun isAtLastSong(): Boolean {
        // With 5 songs and playIndex 4 this is true. The -1 check stops an empty list (size - 1 =
        // -1) from matching playIndex -1.
        return playIndex == playerListSize - 1
                && playIndex != -1
    }

    /**
     * 红心歌曲后请求推荐歌曲，并通知红心结果
     */
    private fun reportFmLikeEvent(operation: Int) {
        // Id, alg, star state, page name and refer are read on the calling thread before
        // launching, so the coroutine works on that snapshot even if the current song changes.
        currentMusic?.run {
            val id = id
            val alg = alg
            val starred = isStarred
            val pageName = DataReport.getInstance().pageName
            // The refer is joined only when both addRefer and mutliRefer are non-empty; otherwise
            // an empty string is sent.
            val addRefer = if (StringUtils.isNotEmpty(addRefer) && StringUtils.isNotEmpty(
                    mutliRefer
                )
            ) JsonCommaJoiner.appendJsonArray(
                addRefer,
                mutliRefer
            ) else ""
            GlobalScope.launch(Dispatchers.Default) {
                runCatching {
                    val value = PageValue()
                    // The operation argument (currentPosition from both callers) is passed as the
                    // second request parameter, and value is filled by the call.
                    val list = fetchSimilarSongsPaged(id, operation, alg, starred, value, pageName, addRefer)
                    // Star state changes only when songs came back and value.intValue is 200.
                    if (list != null && value.intValue == 200) {
                        PlaylistDownloadActivity.updateStarState(id, value.longValue, starred)
                    }
                    // Message 23 is sent whether or not songs were returned. It carries the
                    // status, value.object as an Int (or 0) and the song id.
                    sendMessage(
                        23,
                        value.intValue,
                        if (value.`object` != null) value.`object` as Int else 0,
                        id
                    )
                    return@runCatching list
                }.onSuccess { songs ->
                    if (songs.isNullOrEmpty()) {
                        log("红心歌曲后返回的推荐歌曲为空，不需要更新待播列表")
                    } else {
                        // Only a non-empty result is posted to the handler for merging.
                        runOnPlayerHandler(Runnable {
                            mergePendingSongs(songs)
                        })
                    }
                }.onFailure {
                    log("红心歌曲异常")
                }
            }
        }
    }

    /**
     * 当前歌曲之后剩余的歌曲数是否小于 minCacheSize
     * @return 播放列表是否需要更新歌曲，false：不必更新 true：更新
     */
    private fun needLoadMore2(): Boolean {
        // Example: with 10 items and index 8, 10-8-1 = 1 is not below 1, so false. At index 9 it
        // gives 0, so true. A null source gives -1, so true.
        val maxSize = (source?.items?.size ?: 0)
        val currentIndex = source?.index ?: 0
        val suggest = maxSize - currentIndex - 1 < minCacheSize
        log("[Fade] needLoadMore($suggest) = $currentIndex/${maxSize - 1}")
        return suggest
    }

    /**
     * 播放器列表是否只含有假歌曲
     */
    private fun isOnlyFakeSong(): Boolean {
        // Compares against Long.MIN_VALUE directly, the same id fakeSong carries.
        return playerListSize == 1
                && source.items.first().id == Long.MIN_VALUE
    }

    /**
     * 检查是否需要更新歌曲列表，需要时从服务端请求歌曲
     * @param shouldPlay 是否要播放歌曲
     * @param isSwitch 是否为切换模式
     * @param isPrevNext 是否是调用上一首下一首
     */
    private fun loadMoreIfNeeded(
        shouldPlay: Boolean, isSwitch: Boolean = false, isPrevNext: Boolean = false
    ) {
        // The volatile flag keeps a second load from starting while one is in flight. Both success
        // and failure paths reset it.
        if (isLoadingMore) return
        if (needLoadMore2()) {
            isLoadingMore = true
            // Message 20 is sent before the fetch only when called for a previous or next step.
            if (isPrevNext) {
                requestMoreSongs()
            }
            log("歌曲缓存队列小于阈值，请求歌曲后是否要播放 $shouldPlay")
            loadJob = GlobalScope.launch(Dispatchers.Default) {
                // This job is kept so the handler callback can tell whether clearCache or a newer
                // load replaced it.
                val job = coroutineContext[Job]
                runCatching {
                    val songs: MutableList<MusicInfo>? = collectPendingSongs()
                    if (songs != null) {
                        // The songs are copied into a CopyOnWriteArrayList, so the DAO task on
                        // TaskExecutor saves its own list while songs goes on to the player.
                        CopyOnWriteArrayList<MusicInfo>().run {
                            addAll(songs)
                            TaskExecutor.execute {
                                FmUnplayedSongsDao.saveUnplayedSongs(
                                    PlayerListType(
                                        Session.getInstance().userId,
                                        "similar_fm",
                                        sourceIds,
                                        sourceType2?.typeName(),
                                        System.currentTimeMillis()
                                    ), this
                                )
                            }
                        }
                    }
                    return@runCatching songs
                }.onSuccess {
                    runOnPlayerHandler(Runnable {
                        // A job that was cleared or replaced since it started leaves the list alone.
                        if (loadJob !== job) return@Runnable
                        // 如果获取到的新歌曲为空，则不做处理
                        if (!it.isNullOrEmpty()) {
                            log("是否切换模式: $isSwitch, 从服务端请求到歌曲: ${it.joinSongNames()}")
                            // 缓存后立即播放
                            if (shouldPlay) {
                                // The new songs are inserted and the first is played before
                                // songToRemove is taken out. The list then never ends up without a
                                // current song.
                                replaceQueue(it)
                                // 删除待删除的歌曲
                                removePendingDeletion()
                            } else {
                                // 把请求到的歌曲合并到播放列表
                                mergePendingSongs(it)
                            }
                        }
                        // Reset on the handler after the merge, so a load check made in between
                        // still sees a load running.
                        isLoadingMore = false
                    })
                }.onFailure {
                    log("从服务端请求请求歌曲失败: ${it.message}")
                    isLoadingMore = false
                }
            }
        } else {
            // No load is needed; only the next-song fields are refreshed.
            isLoadingMore = false
            updateNextSongs()
        }
    }

    /**
     * 更新当前歌曲的下一首歌曲
     */
    @Synchronized
    private fun updateNextSongs() {
        // At the last song, the next candidates come from pendingSongs. Otherwise they come from
        // the list at index+1 and index+2, and getOrNull gives null past the end.
        if (isAtLastSong()) {
            nextSong = pendingSongs.firstOrNull()
            nextNextSong = pendingSongs.getOrNull(1)
        } else {
            nextSong = source?.items?.getOrNull(source.index + 1)
            nextNextSong = source?.items?.getOrNull(source.index + 2)
        }
    }

    private fun requestMoreSongs() {
        // Sends message 20 with zero arguments and no object.
        sendMessage(20, 0, 0, null)
    }


    /**
     * 从服务器请求加载更多歌曲(分页)
     *
     * @return 新获取的歌曲列表
     */
    private fun fetchSimilarSongsPaged(
        id: Long, idx: Int, alg: String?, starred: Boolean, value: PageValue?,
        pageName: String?, refer: String?,
    ): MutableList<MusicInfo>? {
        // 获取相似歌曲
        val songs: MutableList<MusicInfo>? = NeteaseMusicApiImpl.getInstance().getSimilarSongsPaged(
            id, idx, alg, !starred, value, pageName, refer,
            "SIMILAR", "", 0,
            getPlayTypeForLog(extraInfo)
        )
        // !starred is sent, the inverse of the star state read before the call. A null response
        // skips filtering and returns null.
        return songs?.removeExistingSongs().filterAuditionSongs()
    }

    /**
     * 使用音乐Id，请求获取相似音乐
     */
    private fun fetchSongsSimilarFm(seedId: Long, limit: Int, alg: String?): MutableList<MusicInfo>? {
        // 获取相似歌曲
        return NeteaseMusicApiImpl.getInstance().getSongsSimilarFm(
            seedId, limit, alg,
            "SIMILAR", "", 0,
            getPlayTypeForLog(extraInfo)
        ).removeExistingSongs().filterAuditionSongs()
    }

    /**
     * 使用音乐Id，请求获取类似音乐
     */
    private fun fetchSimilarSongs(seedId: Long, limit: Int, alg: String?): MutableList<MusicInfo>? {
        // 获取类似歌曲
        return NeteaseMusicApiImpl.getInstance().getSimilarSongs(
            seedId, limit, alg,
            "SIMILAR", "", 0,
            getPlayTypeForLog(extraInfo)
        ).removeExistingSongs().filterAuditionSongs()
    }

    /**
     * 播放器列表中有其他歌曲时删除构造的假歌曲
     */
    private fun removeFakeSong() {
        // The marker is passed to playMusicItem. Its id makes the override take the parent branch,
        // which is how the code drops it. This happens only when other songs exist.
        if (containsFakeSong() && playerListSize > 1) {
            log("删除构造的假歌曲")
            playMusicItem(fakeSong)
        }
    }

    /**
     * 删除待删除歌曲
     */
    private fun removePendingDeletion() {
        // The field is cleared before playMusicItem runs, so a nested call reaching here finds
        // nothing left to remove.
        songToRemove?.let {
            songToRemove = null
            log("移除待删除歌曲 ${it.id}")
            playMusicItem(it)
        }
    }

    /**
     * 将新歌曲插入播放器列表，并播放集合中的第一首歌
     */
    private fun replaceQueue(songs: MutableList<MusicInfo>?) {
        // The first song is picked before insertion. The parent's onMusicPlayRequest is called
        // directly, skipping this class's override and so its extra load check.
        if (songs.isNullOrEmpty()) return
        val toPlay: MusicInfo? = songs.firstOrNull()
        insertMusics(songs)
        pendingSongs.clear()
        super.onMusicPlayRequest(toPlay)
    }

    /**
     * 收集待播集合
     */
    private fun collectPendingSongs(): MutableList<MusicInfo>? {
        val songs = ArrayList<MusicInfo>()
        // 判断临时缓存数量
        if (cachedSongs.size < minCacheSize) { // 临时缓存不足阈值
            log("静态缓存歌曲数量小于阈值，触发歌曲请求，歌曲为 ${cachedSongs.joinSongNames()}")
            val unplayedIds = buildUnplayedSongIds()
            val fetchedSongs = fetchSourceSongs(
                sourceIds, sourceType2,
                sourceName, unplayedIds
            )
            log("请求到的歌曲为 ${fetchedSongs.joinSongNames()}")
            songs.addAll(fetchedSongs)
        }
        if (cachedSongs.isNotEmpty()) {
            // Cached songs go in front of any fetched ones, and the cache is emptied so they are
            // used once.
            songs.addAll(0, cachedSongs)
            cachedSongs.clear()
        }
        log("拼接后的歌曲列表为 ${songs.joinSongNames()}")
        return songs.removeExistingSongs().filterAuditionSongs()
    }

    /**
     * 将歌曲去重后插入播放器列表
     * @param pending 从服务器获取的歌曲列表
     */
    @Synchronized
    fun mergePendingSongs(pending: List<MusicInfo>?) {
        // pendingSongs is emptied at the end of every call, so the id check removes repeats within
        // pending itself. Example: [7, 9, 7] is inserted as [7, 9].
        if (pending == null) return
        var shouldUpdatePlayer = false
        val noPendingSongs = pendingSongs.isEmpty()
        val noPlayerList = source == null
        // 列表为空、只有假歌曲或当前歌曲是播放列表最后一首
        shouldUpdatePlayer = when {
            source.items.isEmpty() -> true
            noPlayerList -> true
            isOnlyFakeSong() -> true
            source.index == source.items.size - 1 -> true
            else -> false
        }
        for (song in pending) {
            // 不能和已有的待播歌曲相同
            if (song == null || pendingSongs.any { it != null && it.id == song.id }) {
                continue
            }
            pendingSongs.add(song)
        }
        // Everything collected is handed to insertMusics at once, then pendingSongs is cleared.
        insertMusics(pendingSongs)
        pendingSongs.clear()
        if (shouldUpdatePlayer) {
            val newIndex = source.index
            val playerListSize = source.items.size
        }
    }

    /**
     * 当请求音乐播放或歌单重新装载后，请求更新歌单
     */
    public override fun onMusicPlayRequest(music: MusicInfo?) {
        // After the parent handles the request, the next-song fields are recomputed before
        // deciding whether to load.
        super.onMusicPlayRequest(music)
        updateNextSongs()
        loadMoreIfNeeded(shouldPlay = false, isPrevNext = false)
    }

    /**
     * 处理播放列表中的歌曲，当前为列表最后一首时用待播歌曲补位
     */
    override fun playMusicItem(musicInfo: MusicInfo?): MusicInfo? {
        // This branch runs only when the target is the current song, that song is last in a list
        // of two or more, and it is not the marker. Any other call goes straight to the parent
        // followed by a load check.
        return if (musicInfo?.id == currentMusic?.id && isAtLastSong()
            && playerListSize > 1 && musicInfo != null && musicInfo.id != fakeSong.id
        ) {
            // 1. 目标歌曲为当前歌曲且当前为播放列表最后一首
            // 2. 非构造的标记假歌曲
            // -----------------------------------------------------
            // 播放列表最后一首歌时，插入待播列表中的第一首歌
            // 如果待播列表为空，则等待更新后重新播放
            val toPlay = nextSong
            if (toPlay != null) {
                log("删除列表最后一首歌曲，id为 ${musicInfo.id}，并将 ${toPlay.name} 插入播放列表")
                // nextSong is inserted before the parent call, so a following song is already in
                // the list when the current last song is taken out.
                insertMusics(toPlay)
                pendingSongs.remove(toPlay)
                updateNextSongs()

                if (needLoadMore2()) {
                    loadMoreIfNeeded(false, isPrevNext = false)
                }
                super.playMusicItem(musicInfo)
            } else { // 如果待播列表为空，则重新请求新的队列，并记录待删除的当前歌曲
                // The current song is recorded and the load is asked to play. After it succeeds,
                // removePendingDeletion takes the song out. If a load is already running, this
                // call returns at once and the song stays recorded.
                songToRemove = currentMusic
                loadMoreIfNeeded(true, isPrevNext = false)
                log("删除列表最后一首歌曲，没有待播歌曲，需重新请求一次后播放，请求到结果后会删除歌曲 ${currentMusic?.name}")
                // Returns the target without calling the parent, so nothing is removed yet.
                musicInfo
            }
        } else {
            (super.playMusicItem(musicInfo)).also {
                loadMoreIfNeeded(false, isPrevNext = false)
            }
        }
    }

    /**
     * 插入歌曲，CopyOnWriteArrayList 先复制为 ArrayList
     * @param objs 插入的歌曲
     */
    override fun insertMusics(objs: Any?) {
        // Only a CopyOnWriteArrayList is converted; any other value, including a single MusicInfo,
        // is passed on as is.
        super.insertMusics(
            if (objs is CopyOnWriteArrayList<*>) ArrayList(objs) else objs
        )
    }

    /**
     * 创建数据源前移除构造的假歌曲
     * The parent gives no source (null) for a song it cannot play, such as the placeholder.
     */
    override fun createDataSource(
        chang: MusicInfo?, prev: MusicInfo?, index: Int,
        sync: Boolean
    ): IDataSource<MusicInfo>? {
        // removeFakeSong does nothing unless the marker is in a list with other songs.
        removeFakeSong()
        return super.createDataSource(chang, prev, index, sync)
    }

    override fun getNextMusicInfo(): MusicInfo? {
        // Mirrors getCurrentMusicOrNull, so at the last song both return nextSong.
        return getCurrentMusicOrNull()
    }

    override fun getCurrentMusicOrNull(): MusicInfo? {
        // At the last song this returns nextSong, which is null when nothing is pending.
        return if (isAtLastSong()) {
            nextSong
        } else {
            super.getCurrentMusicOrNull()
        }
    }

    override fun release() {
        // The current song is read before the parent release. sourceIds and sourceType2 are read
        // inside the task, when it runs.
        val current = currentMusic
        if (current != null) {
            TaskExecutor.execute {
                FmUnplayedSongsDao.deleteUnplayedSong(
                    PlayerListType(
                        Session.getInstance().userId,
                        "similar_fm",
                        sourceIds,
                        sourceType2?.typeName()
                    ), current.id
                )
            }
        }
        super.release()
    }

    /**
     * 处理相关状态
     */
    @Synchronized
    private fun handleAction() {
        // A pending load or a missing current song takes the load-and-play path and skips the
        // background fetch.
        if (needLoadMore2() || currentMusic == null) {
            loadMoreIfNeeded(true)
        } else {
            // Id and alg are read first because playMusicItem below can change currentMusic.
            val id = currentMusic!!.id
            val alg = currentMusic!!.alg
            if (playerListSize == 1) {
                // 播放器列表只有1首时
                prepareSongChange(true)
                // With a single song, prepareSongChange(true) runs and message 4 goes to the
                // player handler instead of playMusicItem.
                playService.sendMessageByPlayerHandler(4, 0, 0, null)
            } else {
                // 当前正在播放的是正常歌曲
                playMusicItem(currentMusic)
            }
            // Operation 1 fetches through fetchSimilarSongs after the switch.
            fetchSongsInBackground(1, id, alg ?: "")
        }
    }


    /**
     * 用户手动切歌后，根据当前歌曲请求推荐歌曲
     */
    private fun reportDislike() {
        currentMusic?.run {
            // Operation 0 fetches through fetchSongsSimilarFm for the song being left.
            fetchSongsInBackground(0, id, alg ?: "")
        }
    }


    /**
     * 重置/更换播放源
     */
    override fun setPlayParams(
        songs: Serializable?, extraInfo: PlayExtraInfo?, index: Int, seekTime: Int,
        currentState: Int, play: Boolean, sync: Boolean
    ): FmPlayer<*> {
        log(
            "更新【播放器】, 新源: ${describeSource(extraInfo)}, 旧源: ${describeSource(this.extraInfo)}"
        )
        // Assigned before the parent call, so overridden methods reached from it read the new
        // source.
        this.extraInfo = extraInfo
        return super.setPlayParams(
            songs, extraInfo, index, seekTime, currentState,
            play, sync
        )
    }

    override fun resetPlayer(updateID: Boolean) {
        super.resetPlayer(updateID)
        // Runs after the parent reset, so the reset list starts with no pending songs and no
        // running load.
        clearCache()
    }


    override fun onSourceChanged(fmLikeExtraInfo: PlayExtraInfo?, sourceType: Int) {
        // extraInfo is replaced only when sourceType equals this player's type, but the cache is
        // cleared in every case.
        if (sourceType == playType) { // 使用类型判断
            log(
                "切换【播放器】, 新源: ${describeSource(fmLikeExtraInfo)}, 旧源: ${describeSource(this.extraInfo)}"
            )
            extraInfo = fmLikeExtraInfo
        }
        super.onSourceChanged(fmLikeExtraInfo, sourceType)
        clearCache()
    }

    override fun prepareSongChange(source: Boolean?) {
        // Skipped for the marker and for id 0. A null currentMusic passes both checks and reaches
        // the parent.
        if (currentMusic?.id != fakeSong.id && currentMusic?.id != 0L) {
            super.prepareSongChange(source)
        }
    }

    /**
     * Always true for this player.
     */
    override fun isNetworkAllowed(): Boolean = true

    override fun collectMusic(id: Long, geneAlbunId: Long) {
        // The id only gates the call. The request uses currentMusic's id and passes
        // currentPosition as the operation, and geneAlbunId is ignored.
        if (id > 0) reportFmLikeEvent(currentPosition)
    }

    override fun peekMusic(): MusicInfo? {
        log("是否为用户手动切换歌曲 $isUserSwitch")
        // The flag comes from nextDataSource and is cleared after one report, so each user switch
        // triggers one fetch.
        if (isUserSwitch) { // 用户手动切歌时请求推荐歌曲
            reportDislike()
            isUserSwitch = false
        }
        return if (isAtLastSong()) {
            if (nextSong != null) {
                // At 300 or more songs, the first item's id is wrapped in a new MusicInfo and
                // passed to playMusicItem before more are added.
                if (playerListSize >= 300) {
                    // 列表长度达到上限时删除第一首歌曲
                    source.items.first().run {
                        playMusicItem(MusicInfo(id))
                    }
                }
                // If songs are pending, all of them are inserted. Otherwise only nextSong is
                // inserted, and its id is removed from pendingSongs.
                if (pendingSongs.isNotEmpty()) {
                    insertMusics(pendingSongs)
                    pendingSongs.clear()
                } else {
                    insertMusics(nextSong)
                    pendingSongs.remove(nextSong)
                }
                log(
                    "将${nextSong?.name}插入播放列表，并从待播列表中移除，后续待播列表为 ${
                        pendingSongs.joinSongNames()
                    }"
                )
                updateNextSongs()
                loadMoreIfNeeded(shouldPlay = false, isPrevNext = false)
                super.peekMusic()
            } else {
                // No next song: a playing load is started with message 20, and null is returned
                // for now.
                loadMoreIfNeeded(shouldPlay = true, isSwitch = false, isPrevNext = true)
                null
            }
        } else {
            super.peekMusic().also {
                loadMoreIfNeeded(shouldPlay = false, isPrevNext = false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The next-song fields and pending list are cleared and any load job is cancelled after
        // the parent's teardown.
        pendingSongs.clear()
        nextSong = null
        nextNextSong = null
        loadJob?.cancel()
    }


    override fun nextDataSource(isUserSwitch: Boolean) =
        this.also { this.isUserSwitch = isUserSwitch }.run {
            super.nextDataSource(isUserSwitch)
        }

    @SuppressLint("ForbidDeprecatedUsageError")
    override fun handleMessage(msg: Message) {
        // Messages flagged below are dropped before the parent sees them.
        if (isFMIllegalMsg(msg)) {
            return
        }
        super.handleMessage(msg)
        // 先取出msg的intent
        val intent: Intent? = when (msg.obj) {
            is Intent -> msg.obj as Intent
            else -> null
        }

        // 分别处理
        when (msg.what) {
            // Statistics are recorded only for an Intent with a non-null action and action_source
            // 1 or 2. handleAction runs for every message 22.
            22 -> {
                intent?.run {
                    if (action != null) {
                        when (getIntExtra("action_source", 0)) {
                            1 ->
                                StatisticsUtils.deprecatedNoOp("g1633")
                            2 ->
                                StatisticsUtils.deprecatedNoOp("g1622")
                        }
                    }
                }
                handleAction()
            }
            21 -> {
                // Message 21 reports with currentPosition as the operation.
                reportFmLikeEvent(currentPosition)
            }
            390 -> {
                // Message 390 clears pendingSongs when it holds two or more songs.
                clearPendingSongs()
            }
        }
    }

    companion object {
        private fun isFmLikeSourceType(sourceType: Int): Boolean {
            return sourceType.isSimilarType()
        }

        /**
         * 打印待播歌曲列表信息
         */
        private fun List<MusicInfo?>.joinSongNames(): String {
            // Each name is followed by "/". A null song prints "null", and an empty list gives "".
            return StringBuilder().apply {
                this@joinSongNames.forEach {
                    append("${it?.name}/")
                }
            }.toString()
        }

        /**
         * A null message counts as illegal, and what 271 or 280 is illegal. In debuggable builds
         * an illegal non-null message throws instead of returning. Example: what 22 gives false.
         */
        private fun isFMIllegalMsg(msg: Message?): Boolean {
            var isIllegal = true
            if (msg != null) {
                isIllegal = msg.what == 271 || msg.what == 280
                if (isIllegal && AppUtils.isDebuggable()) {
                    throw RuntimeException("isFMIllegalMsg:$msg")
                }
            }
            return isIllegal
        }

        /**
         * 至少缓存歌曲数
         */
        private val minCacheSize = 1
    }
}
