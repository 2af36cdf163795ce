/*
 * Holds the state of a music list screen and loads three kinds of content: a page of recommended
 * songs, the recently played list, and a paged flow of playlist tracks. Each loader first posts
 * RecommendTab to result. When it finishes, it posts a list to songLiveData or playlistLiveData,
 * or posts a closing status such as PlaylistTab, ChartTab or RetryAction. refreshRecent uses the
 * mode flags and terminal settings to choose where recent songs come from: the local play history,
 * the remote play record with a per-user JSON cache, or both merged by play time. splitIntoChunks
 * groups a flat list into fixed-size rows.
 */
package com.netease.cloudmusic.app

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.netease.cloudmusic.DiscoveryCacheStore
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.db.dao.impl.MusicInfoDao
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager
import com.netease.cloudmusic.musicsource.MusicSourceUtils
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.mycollect.api.MyCollectApi
import com.netease.cloudmusic.tv.ui.TerminalConfig
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.CacheManager2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NetworkStatusUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

open class MusicListViewModel : ViewModel() {
    /**
     * Start and end values for a page, as published through pageState.
     */
    class PageRange(val start: Int, val end: Int)

    val pageState = MutableLiveData<PageRange>()  // 当前分页状态
    val loading = MutableLiveData<Boolean>()
    val result = MutableLiveData<StatusBase>()
    val empty = MutableLiveData<Boolean>()

    var localLoaded: Boolean = false
    var hasMore = false
    var reloadRequired = false
    var kSongMode = false
    var tabletMode = false
    var needRefresh = false
    var hasError = false

    var cursorId: Long = -1
    var offsetId: Long = -1
    var scene: Int = FreeTrialScene.NORMAL.value
    var pagingSource: PlaylistTrackPagingSource? = null

    private val logTag = "ListViewModel"
    private val cacheKey = "_key_recent_music"
    /**
     * Attaches privilege data to every list that publishSongs posts.
     */
    private val musicCache = MusicPrivilegeFilter()
    /**
     * Used both as the record count requested from the server and as the cap on the merged recent
     * list.
     */
    private val maxRecentCount = 300

    /**
     * Sorts newest first because the arguments are swapped: timestamps 5 and 9 come out as 9, then
     * 5.
     */
    private class TimeStampComparator : Comparator<MusicInfo> {
        override fun compare(o1: MusicInfo, o2: MusicInfo): Int {
            return compareValues(o2.timeStamp, o1.timeStamp)
        }
    }

    private val collectApi: MyCollectApi =
        RetrofitProvider.createDefaultRetrofit().create(MyCollectApi::class.java)

    val songLiveData: MutableLiveData<List<MusicInfo>> by lazy { MutableLiveData() }
    val playlistLiveData: MutableLiveData<List<MusicInfo>> by lazy { MutableLiveData<List<MusicInfo>>() }
    val selectedCount: MutableLiveData<Int> by lazy { MutableLiveData() }
    val countLiveData: LifeLiveData<Int> by lazy { LifeLiveData() }

    /**
     * Loads privileges and numbers the songs from 1 in list order before posting them. A null list
     * skips both steps but is still passed to addMultiTrackFlags and posted.
     */
    private fun publishSongs(list: List<MusicInfo>?) {
        list?.let { musicCache.loadPrivileges(it) }
        var idx = 0
        list?.forEach { it.showNumber = ++idx }
        playlistLiveData.postValue(MultiTrackManager.addMultiTrackFlags(list))
    }

    /**
     * Deduplicates by filterMusicId. The first item seen for an id is kept in outList. A later
     * duplicate only copies its timestamp and multi-terminal fields onto the kept item, and only
     * when its timestamp is newer. For example, a local entry at 100 followed by a remote entry at
     * 200 leaves the local object with timestamp 200 and the remote device fields.
     */
    private fun mergeMusic(
            map: MutableMap<Long, MusicInfo>,
            item: MusicInfo,
            outList: MutableList<MusicInfo>
    ) {
        if (map.containsKey(item.filterMusicId) && map[item.filterMusicId] != null) {
            map[item.filterMusicId]?.let {
                if (item.timeStamp > it.timeStamp) {
                    it.timeStamp = item.timeStamp
                    it.multiIcon = item.multiIcon
                    it.multiOs = item.multiOs
                    it.multiOsText = item.multiOsText
                }
            }
        } else {
            map[item.filterMusicId] = item
            outList.add(item)
        }
    }

    /**
     * Rebuilds songs from the local database and pairs each song with its privilege by id. Songs
     * are numbered 1, 2, 3 in the order the query returns them.
     */
    private fun loadPrivilegedMusics(ids: List<Long>): List<MusicInfo> {
        val list = MusicInfoDao.getInstance().queryMusicInfoList(ids)
        val privileges = MusicInfoDao.getInstance().queryPrivileges(ids)
        var idx = 0
        list.forEach {
            it.sp = privileges[it.id]
            it.showNumber = ++idx
        }
        return list
    }

    /**
     * Returns an empty list when there is no history and null if anything throws. Entries that
     * cannot be normalized are dropped. Each kept song is stamped with this terminal's OS text, OS
     * and icon so it can be merged with remote records.
     */
    private fun loadLocalRecent(): List<MusicInfo>? {
        try {
            val raw = if (kSongMode) {
                LocalPlayHistoryManager.getInstance().recentMusics
            } else {
                LocalPlayHistoryManager.getInstance().recentMusics
            }
            val result = ArrayList<MusicInfo>()
            if (raw.isNotEmpty()) {
                for (item in raw) {
                    val converted = MusicSourceUtils.normalizeMusicInfo(item)
                    if (converted != null) {
                        MusicSourceUtils.markOrpheusSource(converted)
                        IotLogger.log(
                            "CloudMusicDB",
                            "从本地数据库中获取  歌曲名称： ${converted.musicName} 歌曲ID： ${converted.filterMusicId}"
                        )
                        val config = TerminalConfig
                        converted.multiOsText = config.getOsText()
                        converted.multiOs = config.getOs()
                        converted.multiIcon = config.getIcon()
                        result.add(converted)
                    }
                }
            }
            return result
        } catch (ignore: Throwable) {
            return null
        }
    }

    /**
     * If one side is null or empty, the other side is returned as it is, without sorting or
     * capping.
     */
    private fun mergeRecentLists(local: List<MusicInfo>?, remote: List<MusicInfo>?): List<MusicInfo>? {
        val localEmpty = local == null || local.isEmpty()
        val remoteEmpty = remote == null || remote.isEmpty()
        if (localEmpty && remoteEmpty) return null
        if (localEmpty) return remote
        if (remoteEmpty) return local

        val seen = LinkedHashMap<Long, MusicInfo>()
        val combined = ArrayList<MusicInfo>()
        // Local entries go in first, so they are the objects that survive deduplication, and
        // remote entries can only refresh their timestamps.
        local!!.forEach { mergeMusic(seen, it, combined) }
        remote!!.forEach { mergeMusic(seen, it, combined) }
        if (combined.size > 1) {
            combined.sortWith(TimeStampComparator())
        }
        // subList returns a view of the first 300 entries of combined, not a copy.
        return if (combined.size > maxRecentCount) combined.subList(0, maxRecentCount) else combined
    }

    /**
     * Tries the network only when online, and swallows any error. If nothing comes back, it falls
     * back to the database using the cached daily-recommend ids. The cached ids are read before
     * the network call even when they end up unused.
     */
    suspend fun loadMusicsPage(page: Int) {
        result.postValue(RecommendTab())
        val ids: List<Long> = DiscoveryCacheStore.loadDailyRecommendIds() ?: emptyList()
        var fetched: List<MusicInfo>? = null
        try {
            if (NetworkStatusUtils.isOnline()) {
                fetched = PlaylistApi.fetchRecommendSongs(page)
            }
        } catch (ignore: Exception) {
        }
        if (fetched == null || fetched.isEmpty()) {
            try {
                fetched = loadPrivilegedMusics(ids)
            } catch (ignore: Exception) {
            }
        } else {
            // Only a non-empty network result replaces the cached daily recommendation.
            DiscoveryCacheStore.saveDailyRecommend(this.viewModelScope, fetched)
        }
        // An empty result from both sources switches the screen to ChartTab instead of showing an
        // empty song list.
        if (fetched == null || fetched.isEmpty()) {
            result.postValue(ChartTab())
        } else {
            this.songLiveData.postValue(fetched)
            result.postValue(PlaylistTab())
        }
    }

    /**
     * Pager calls pagingSourceFactory again every time the data is invalidated. The pagingSource
     * field therefore always points to the newest source. Items are grouped into chunks of 10 on
     * tablets and 8 otherwise. The flow loads 125 items per page and prefetches when 10 remain.
     */
    open fun createPagedFlow(
        cursor: Long,
        scene: Int
    ): Flow<PagingData<List<MusicInfo>>> {
        return Pager(
            config = PagingConfig(
                pageSize = 125,
                prefetchDistance = 10
            ),
            pagingSourceFactory = {
                pagingSource = PlaylistTrackPagingSource(
                    viewModel = this,
                    loadingLiveData = loading,
                    chunkSize = if (tabletMode) 10 else 8
                ).apply {
                    targetTrackId = cursor
                    sceneValue = scene
                }
                pagingSource!!
            }
        ).flow
    }

    /**
     * The disk read runs on the IO dispatcher, and the caller suspends until it completes. Any
     * failure posts RetryAction instead of a list.
     */
    private suspend fun loadRecentSongs() {
        try {
            result.postValue(RecommendTab())
            val songs = GlobalScope.async(Dispatchers.IO) {
                loadLocalRecent()
            }.await()
            publishSongs(songs)
        } catch (ignore: Throwable) {
            result.postValue(RetryAction())
        }
    }

    /**
     * The server response is used if the call succeeds. Otherwise the last cached response for the
     * current user is used. The cache key is the user id followed by the key suffix, and it is
     * registered on first use.
     */
    private suspend fun fetchRemoteRecent(): List<MusicInfo>? {
        var response: JSONObject? = null
        val refreshed: MutableList<MusicInfo> = ArrayList()
        try {
            val wrapped = collectApi.getSongPlayRecord(maxRecentCount)
            if (wrapped.isSuccess) {
                IotLogger.log(logTag, "数据来源与网络请求")
                response = wrapped.data as JSONObject?
            }
        } catch (ignore: Throwable) {
        }
        try {
            val key = SessionManager.getInstance().userId2.toString() + cacheKey
            val cache = CacheManager2.getInstance()
            if (!cache.contains(key)) {
                cache.register(key, 1, JSONObject::class.java, false)
            }
            // Also falls back to the cache when a successful response has no data object or its
            // list is null.
            if (response == null || response.optJSONObject("data") == null || response.optJSONObject("data").isNull("list")) {
                response = cache[key] as JSONObject?
                IotLogger.log(logTag, "数据来源本地缓存")
            }
            if (response == null) {
                IotLogger.log(logTag, "本地数据为null")
            }
            val payload = response
            if (payload != null) {
                // getJSONObject throws if data is missing. That exception is caught below, and the
                // method returns null.
                val inner = payload.getJSONObject("data")
                if (inner != null && !inner.isNull("list")) {
                    val list = inner.getJSONArray("list")
                    for (i in 0 until list.length()) {
                        val node = list.getJSONObject(i)
                        val musicData = node.getJSONObject("data")
                        // A null parse result makes !! throw. The whole method then returns null
                        // instead of skipping the entry.
                        val item = MetaParser.parseMusicInfo(musicData)!!
                        if (!musicData.isNull("fee")) {
                            item.sp.fee = musicData.optInt("fee")
                        }
                        if (!node.isNull("playTime")) {
                            item.timeStamp = node.optLong("playTime")
                        }
                        if (!node.isNull("multiTerminalInfo")) {
                            val multi = node.getJSONObject("multiTerminalInfo")
                            if (!multi.isNull("icon")) {
                                item.multiIcon = multi.getString("icon")
                            }
                            if (!multi.isNull("os")) {
                                item.multiOs = multi.getString("os")
                            }
                            if (!multi.isNull("osText")) {
                                item.multiOsText = multi.getString("osText")
                            }
                        }
                        item.isBanned = node.optBoolean("banned", false)
                        // Numbers the songs from 1 in server order. publishSongs renumbers them
                        // after any merge.
                        item.showNumber = i + 1
                        refreshed.add(item)
                    }
                    IotLogger.log(logTag, "当前歌曲长度： ${refreshed.size}")
                    // The cache is overwritten only after every entry parses, so a broken response
                    // never replaces a good cache. When the cache itself was the source, the same
                    // object is written back.
                    cache.put(key, response)
                }
                IotLogger.log(logTag, "数据返回：")
                // A payload whose list is null returns an empty list rather than null.
                return refreshed
            }
            return null
        } catch (error: Throwable) {
            IotLogger.log(logTag, "错误 error ${error.toString()}")
            return null
        }
    }

    /**
     * Same flow as loadRecentSongs, but reads only the remote play record.
     */
    private suspend fun loadTvRecent() {
        try {
            result.postValue(RecommendTab())
            val songs = GlobalScope.async(Dispatchers.IO) {
                fetchRemoteRecent()
            }.await()
            publishSongs(songs)
        } catch (ignore: Throwable) {
            result.postValue(RetryAction())
        }
    }

    private suspend fun loadMixedRecent() {
        try {
            result.postValue(RecommendTab())
            // Both deferred tasks start before either is awaited, so the local read and the
            // network request run at the same time.
            val localDeferred = GlobalScope.async(Dispatchers.IO) {
                loadLocalRecent()
            }
            val remoteDeferred = GlobalScope.async(Dispatchers.IO) {
                fetchRemoteRecent()
            }
            val local = localDeferred.await()
            val remote = remoteDeferred.await()
            val merged = mergeRecentLists(local, remote)
            publishSongs(merged)
        } catch (ex: Exception) {
            result.postValue(RetryAction())
            ex.printStackTrace()
        }
    }

    /**
     * Checks are made in order, and the first match wins. kSongMode overrides the group check, and
     * the group check overrides the play-record setting.
     */
    suspend fun refreshRecent() {
        when {
            kSongMode -> loadRecentSongs()
            TerminalConfig.isInGroupC() -> loadTvRecent()
            TvSpUtils.isOpenPlayRecord() -> loadMixedRecent()
            else -> loadRecentSongs()
        }
    }

    companion object {
        /**
         * Returns an empty list for null or empty input. A list no longer than chunkSize becomes
         * one copied chunk.
         */
        fun splitIntoChunks(list: List<MusicInfo>?, chunkSize: Int): List<List<MusicInfo>> {
            if (list == null || list.isEmpty()) return ArrayList()
            val result = ArrayList<List<MusicInfo>>()
            if (list.size <= chunkSize) {
                result.add(list.toMutableList())
                return result
            }
            var chunk: MutableList<MusicInfo> = ArrayList()
            for (i in list.indices) {
                chunk.add(list[i])
                // Closes a chunk after every chunkSize items, and at the last index. For example,
                // 5 items with chunkSize 2 give [a,b], [c,d], [e].
                if (i != 0 && ((i + 1) % chunkSize == 0 || i == list.size - 1)) {
                    result.add(chunk)
                    chunk = ArrayList()
                }
            }
            return result
        }
    }
}
