package com.netease.cloudmusic.nocopyright

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.relay.api.MusicRepository as NeteaseMusicApiImpl
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.PlayHelper

object NoCopyrightReplacer {
    // Source type given to songs that stand in for a song without copyright
    private const val NO_COPYRIGHT_RCMD_SOURCE_TYPE = 110

    /**
     * Shared across calls and keyed by song id; the fetch task fills it and applyReplacements
     * reads it.
     */
    private val musicInfoCache = LruCache2<Long, MusicInfo>(1000)

    @JvmStatic
    fun replaceNoCopyrightSongs(
        context: Context,
        musicInfoList: List<MusicInfo>,
        position: Int,
        listener: OnDataNotifyListener
    ) {
        // Even when replacement is off or offline, the listener still receives the untouched list
        // and position.
        if (!OverseasRcmdLimiter.isOverseasRcmdLimitEnabled() || !DeviceInfoUtils.checkNetworkConnected()) {
            listener.onDataChanged(musicInfoList, position)
            return
        }

        val ids = musicInfoList
            .filter { it.canReplaceNoCopyright() }
            .map { it.noCopyrightRcmd.songIdL }

        if (ids.isEmpty()) {
            listener.onDataChanged(musicInfoList, position)
            return
        }

        fetchMissingSongs(context, musicInfoList, ids, position, listener)
    }

    private fun fetchMissingSongs(
        context: Context,
        list: List<MusicInfo>,
        ids: List<Long>,
        position: Int,
        listener: OnDataNotifyListener
    ) {
        val missingIds = ids.filterNot { musicInfoCache.containsKey(it) }
        if (missingIds.isEmpty()) {
            applyReplacements(context, list, position, listener, ids)
            return
        }

        val task = SongDetailFetchTask(missingIds, context, list, position, listener, ids, context, "", true)
        task.doExecute()

        // Give up waiting for the details after one second and use what is cached
        Handler(Looper.getMainLooper()).postDelayed(
            ReplaceTimeoutRunnable(task, context, list, position, listener, ids),
            1000L
        )
    }

    private fun applyReplacements(
        context: Context,
        list: List<MusicInfo>,
        position: Int,
        listener: OnDataNotifyListener,
        ids: List<Long>
    ) {
        // Clamps the position into the list: with five songs, position 7 becomes 4 and position -2
        // becomes 0.
        val validPosition = if (position >= list.size) list.size - 1 else position
        val safePosition = if (position < 0) 0 else validPosition

        var replacedCount = 0
        // Each substitute records the song it stands in for in noCopyrightOriginSong.
        val replacedList = list.map { musicInfo ->
            val replacement = findCachedReplacement(context, musicInfo, musicInfoCache)
            if (replacement != null) {
                replacedCount++
                replacement.noCopyrightOriginSong = musicInfo
                replacement.isNoCopyrightSimSubstitute = false
                replacement
            } else {
                musicInfo
            }
        }

        val currentId = if (list[safePosition].canReplaceNoCopyright()) {
            list[safePosition].noCopyrightRcmd.songIdL
        } else {
            list[safePosition].filterMusicId
        }

        val uniqueList = LinkedHashMap<Long, MusicInfo>()
        for (musicInfo in replacedList) {
            if (uniqueList.containsKey(musicInfo.filterMusicId)) {
                if (currentId == musicInfo.filterMusicId) {
                    val old = uniqueList.remove(musicInfo.filterMusicId)!!
                    if (old.musicSource?.sourceType == NO_COPYRIGHT_RCMD_SOURCE_TYPE) {
                        uniqueList[musicInfo.filterMusicId] = musicInfo
                    } else {
                        uniqueList[musicInfo.filterMusicId] = old
                    }
                } else if (uniqueList[musicInfo.filterMusicId]?.musicSource?.sourceType == NO_COPYRIGHT_RCMD_SOURCE_TYPE) {
                    uniqueList[musicInfo.filterMusicId]?.musicSource = musicInfo.musicSource
                }
            } else {
                uniqueList[musicInfo.filterMusicId] = musicInfo
            }
        }

        val finalList = mutableListOf<MusicInfo>()
        finalList.addAll(uniqueList.values)
        var finalPosition = safePosition
        finalList.forEachIndexed { index, musicInfo ->
            if (finalList[index].filterMusicId == currentId) {
                finalPosition = index
            }
        }

        listener.onDataChanged(finalList, finalPosition)
        showUnavailableToast(ids, replacedCount, position, list)
    }

    private fun findCachedReplacement(
        context: Context,
        musicInfo: MusicInfo,
        cache: LruCache2<Long, MusicInfo>
    ): MusicInfo? {
        if (!musicInfo.canReplaceNoCopyright()) return null

        val replacement = cache[musicInfo.noCopyrightRcmd.songIdL]
        if (replacement != null) {
            replacement.musicSource = createNoCopyrightSource(context, replacement.id)
        }
        return replacement
    }

    private fun createNoCopyrightSource(context: Context, id: Long): PlayExtraInfo {
        val source = PlayExtraInfo(id, "nocopyright_rcmd")
        source.sourceName = context.resources.getString(ResourceIds.noCopyrightRcmdSourceName)
        source.sourceType = NO_COPYRIGHT_RCMD_SOURCE_TYPE
        return source
    }

    private fun showUnavailableToast(
        ids: List<Long>,
        replacedCount: Int,
        position: Int,
        musicList: List<MusicInfo>
    ) {
        if (replacedCount <= 0) return
        val idMatchMap = PlayHelper.getInstance().idMatchMap
        var isAllHasMatch = true
        for (id in ids) {
            if (!idMatchMap.containsKey(id)) {
                isAllHasMatch = false
            }
        }
        if (position >= 0 && position < musicList.size) {
            val currentMusic = musicList[position]
            if (currentMusic.canReplaceNoCopyright()) {
                return
            }
        }
        isAllHasMatch.takeIf { !it }?.let {
            DialogUtils.showToastById(ResourceIds.noCopyrightUnmatchedToast)
        }
    }

    interface OnDataNotifyListener {
        fun onDataChanged(musicInfoList: List<MusicInfo>, position: Int)
    }

    /**
     * Caches each fetched song under its filterMusicId and then builds the list; a null result or
     * an error builds it from whatever is already cached.
     */
    class SongDetailFetchTask(
        private val ids: List<Long>,
        private val context: Context,
        private val musicList: List<MusicInfo>,
        private val position: Int,
        private val listener: OnDataNotifyListener,
        private val originalList: List<Long>,
        ctx: Context?,
        msg: String?,
        cancelable: Boolean
    ) : LoadingTask<Void?, Void?, List<MusicInfo>?>(ctx, msg, cancelable) {
        override fun onError(e: Throwable) {
            super.onError(e)
            applyReplacements(context, musicList, position, listener, originalList)
        }

        override fun realDoInBackground(vararg voids: Void?): List<MusicInfo> {
            return NeteaseMusicApiImpl.getInstance().getMusicDetail(ids)
        }

        override fun realOnPostExecute(result: List<MusicInfo>?) {
            if (result == null) {
                applyReplacements(context, musicList, position, listener, originalList)
                return
            }
            for (info in result) {
                musicInfoCache.put(info.filterMusicId, info)
            }
            applyReplacements(context, musicList, position, listener, originalList)
        }
    }

    /**
     * If the task has already finished, this does nothing, because the task's callback built the
     * list; otherwise it cancels the task and builds the list from the cache.
     */
    private class ReplaceTimeoutRunnable(
        private val task: SongDetailFetchTask,
        private val context: Context,
        private val musicList: List<MusicInfo>,
        private val position: Int,
        private val listener: OnDataNotifyListener,
        private val originalList: List<Long>
    ) : Runnable {
        override fun run() {
            if (task.status === AsyncTask.Status.RUNNING) {
                task.cancel(true)
                applyReplacements(context, musicList, position, listener, originalList)
            }
        }
    }
}
