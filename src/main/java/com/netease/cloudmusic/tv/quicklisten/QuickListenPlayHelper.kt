/*
 * Decides how quick-listen playback starts, either through PlayService resource requests or
 * through messages the application sends to the service. updateLastPlayList records a copy of the
 * last list, the current song id with its position, and a flag; the force and auto-play paths read
 * that state. Until it is called, the saved list is empty and every switch starts a new list. If
 * the current player is a QuickListenPlayerManager and the flag is false, playback simply resumes.
 * Otherwise switchToPlayQuickListen looks the song up in the saved list and then plays from the
 * history cache, restarts the list at that index, or starts a new list. Deletes from the
 * unplayed-song table run on an IO coroutine scope, while reads run on the caller's worker thread.
 */
package com.netease.cloudmusic.tv.quicklisten

import android.content.Context
import android.content.Intent

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.db.dao.impl.FmUnplayedSongsDao
import com.netease.cloudmusic.db.dao.impl.PlayerListType
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.minibar.cache.PlaylistCacheConfig
import com.netease.cloudmusic.module.player.playback2.FmPlayer
import com.netease.cloudmusic.module.player.playback2.QuickListenPlayerManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object QuickListenPlayHelper {
    /**
     * Set by updateLastPlayList; when true, even a QuickListenPlayerManager is not treated as the
     * quick-listen player, so callers take the switch path.
     */
    private var quickListenFlag = false
    /**
     * Current song id paired with its playback position from the last updateLastPlayList call;
     * null until that call.
     */
    private var  lastPlay: Pair<Long?, Int>? = null
    /**
     * SupervisorJob keeps one failed delete from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun isQuickListenPlayer(mPlayer: FmPlayer<MusicInfo>?): Boolean {
        return mPlayer is QuickListenPlayerManager && !quickListenFlag
    }

    /**
     * The only content is a placeholder MusicInfo with id Long.MIN_VALUE, so the player starts a
     * fresh list rather than a saved one.
     */
    private fun startNewPlaylist(playService: PlayService) {
        playService.setPlayResource(57,
            Intent().apply {
                putExtra("playType", 18)
                putExtra("extra", QuickListenPlayerManager.getExtraInfoFromIntent(this))
                val quickListenTitle = MusicInfo().apply {
                    // 占位歌曲ID
                    id = Long.MIN_VALUE
                    musicName = "示例心动"
                }
                putExtra("content", arrayListOf(quickListenTitle))
            })
    }

    /**
     * Plays the given list from index position and seeks to targetToSeek; the list is copied into
     * a new ArrayList for the intent.
     */
    private fun startPlayListAt(playService: PlayService, position: Int, targetToSeek: Int, list: List<MusicInfo>) {
        playService.setPlayResource(57,
            Intent().apply {
                putExtra("playType", 18)
                putExtra("need_pause_for_music_type", false)
                putExtra("extra", QuickListenPlayerManager.getExtraInfoFromIntent(this))
                putExtra("targetToSeek", targetToSeek)
                putExtra("position", position)
                putExtra("playType", 18)
                putExtra("content", ArrayList<MusicInfo>().apply {
                    addAll(list)
                })

            })
    }

    /**
     * Takes the cache's last entry if its playType is 18, else the history entry if its playType
     * is 18. Returns false when neither matches or there is no config, and the caller then
     * rebuilds the list.
     */
    private fun playFromHistoryCache(playService: PlayService, position: Int,  targetToSeek: Int): Boolean {
        val config = PlaylistCacheConfig.getConfig()
        val cache = if (config != null) {
            (if (config.last?.playType == 18) {
                config.last
            } else if (config.history?.playType == 18) {
                config.history
            } else {
                null
            })
        } else null
        if (cache != null) {
            playService.setPlayResource(68, Intent().also {
                it.putExtra("history_cache_filename", cache.fileName)
                it.putExtra("targetToSeek", targetToSeek)
                it.putExtra("position", position)
                it.putExtra("need_pause_for_music_type", false)
                it.putExtra("playType", 18)
            })
            return true
        }
        return false
    }

    /**
     * Example: with saved ids [7, 9, 4] and musicId 9, index is 1, so playback runs from the
     * history cache at index 1 with the given seek position, or from the saved list if there is no
     * cache. With musicId 5, nothing matches and a new list starts.
     */
    private fun switchToPlayQuickListen(playService: PlayService, musicId: Long?, position: Int) {
        QuickListenLog.log("playHelper", "【play】switchToPlayQuickListen. musicId=$musicId, position=$position")
        val list = copyLastPlayList()
        val inList = list.firstOrNull { it.id == musicId }
        var index = 0
        if (inList != null) {
            val s = list.indexOfFirst { it.id == musicId }
            index = if (s > 0) s else 0
            if (!playFromHistoryCache(playService, index, position)) {
                QuickListenLog.log("playHelper", "【play】switchToPlayQuickListen. musicId[$musicId]在最近播放cache中找到了，但速听列表已被清除，初始化起播新列表")
                startPlayListAt(playService, index, position, list)
            } else {
                QuickListenLog.log("playHelper", "【play】switchToPlayQuickListen. musicId[$musicId]在最近播放cache中找到了，起播历史速听")
            }
        } else {
            QuickListenLog.log("playHelper", "【play】switchToPlayQuickListen. musicId[$musicId]在最近播放cache中找不到，全新起播")
            startNewPlaylist(playService)
        }
    }

    /**
     * Sends the auto-play message only when the playing state is not 3; PlayService itself is not
     * called here.
     */
    fun tryAutoPlay() {
        if (PlayService.getPlayingState() == 3) {
            QuickListenLog.log("playHelper", "[main]歌曲播放中，不发送自动播放指令")
        } else {
            QuickListenLog.log("playHelper", "[main]自动播放QUICK_LISTEN_TRY_AUTO_PLAY指令发出")
            NeteaseMusicApplication.getInstance().sendMessageToService(5400, 0, 0, null)
        }
    }

    /**
     * This shares message 5403 with sendRemoveFromQuickListen; the only difference is the first
     * argument, 1 here and -1 there.
     */
    fun sendAddToQuickListen(context: Context, nextMusicId: Long?) {
        NeteaseMusicApplication.getInstance().sendMessageToService(5403, 1, 0, nextMusicId)
    }

    /**
     * A negative offset picks the previous song in the saved list and anything else picks the
     * next; only the sign of offset matters. Example: with ids [7, 9, 4], musicId 4 and offset 1,
     * the target stays 4 because 4 is last. The switch always starts at position 0.
     */
    fun forcePlayAdjacentSong(musicId: Long?, offset: Int,  playService: PlayService, mPlayer: FmPlayer<MusicInfo>?) {
        var targetSongId: Long? = musicId
        val isPrevious = offset < 0
        if (musicId != null) {
            val list = copyLastPlayList()
            val index = list.indexOfFirst { it.id == musicId }
            if (index != -1) {
                if (isPrevious && index > 0) {
                    targetSongId = list[index - 1].id
                } else if (!isPrevious && index < list.size - 1) {
                    targetSongId = list[index + 1].id
                }
            } else {
                QuickListenLog.log("playHelper", "【play】用户强制起播速听歌曲id[${musicId}]的${if (isPrevious) "上一首" else "下一首" }. 但是上一次的播放列表里找不到这首歌")
            }
        }
        QuickListenLog.log("playHelper", "【play】用户强制起播速听歌曲id[${musicId}]的${if (isPrevious) "上一首" else "下一首" }$targetSongId, 当前不是速听Manager或速听清空")
        switchToPlayQuickListen(playService, targetSongId, 0)
    }

    fun sendRemoveFromQuickListen(context: Context, nextMusicId: Long?) {
        NeteaseMusicApplication.getInstance().sendMessageToService(5403, -1, 0, nextMusicId)
    }

    /**
     * currentPosition goes in the first int argument and musicId in the object slot.
     */
    fun sendPositionMessage(context: Context, musicId: Long, currentPosition: Int) {
        NeteaseMusicApplication.getInstance().sendMessageToService(5402, currentPosition, 0, musicId)
    }

    /**
     * Returns a snapshot, so a later updateLastPlayList cannot change the list that the lookups
     * are working on.
     */
    private fun copyLastPlayList(): List<MusicInfo> {
        val list = mutableListOf<MusicInfo>()
        list.addAll(lastPlayList)
        return list
    }

    /**
     * The position argument becomes the seek target only on the switch path; when the player is
     * resumed, musicId and position are ignored.
     */
    fun forcePlayQuickListen(musicId: Long, position: Int, playService: PlayService, mPlayer: FmPlayer<MusicInfo>?) {
        if (isQuickListenPlayer(mPlayer)) {
            QuickListenLog.log("playHelper", "【play】用户强制起播速听.当前是速听Manager，直接开播")
            playService.playOrResume()
        } else {
            QuickListenLog.log("playHelper", "【play】用户强制起播速听.当前不是速听Manager或速听清空")
            switchToPlayQuickListen(playService, musicId, position)
        }
    }

    /**
     * Returns immediately; the delete from the user's "fastPlay" unplayed list runs on the IO
     * scope, and callers get no result and cannot wait for it.
     */
    @AnyThread
    fun deleteQuickListenSong(id: Long) {
        scope.launch {
            FmUnplayedSongsDao
                .deleteUnplayedSong(
                    PlayerListType(SessionManager.getInstance().userId2, "fastPlay"), id)
        }
    }

    private val lastPlayList = mutableListOf<MusicInfo>()

    /**
     * Returns -1 when no current id is saved or that id is not in the saved list.
     */
    fun indexOfCurrentSong(): Int {
        return lastPlayList.map { it.id }.indexOf(lastPlay?.first)
    }

    /**
     * The saved playback position, or 0 before any update.
     */
    fun getLastPlayIndex(): Int {
        return lastPlay?.second ?: 0
    }

    /**
     * Returns the user's "fastPlay" unplayed ids excluding idsNeedRemove, or an empty list when
     * the DAO returns null; as annotated, callers must run it off the main thread.
     */
    @WorkerThread
    fun removeQuickListenIds(idsNeedRemove: Collection<Long>): List<Long> {
        return FmUnplayedSongsDao
            .getUnplayedSongIdsExcluding(PlayerListType(
                SessionManager.getInstance().userId2, "fastPlay"), idsNeedRemove) ?: emptyList()
    }

    /**
     * Does nothing while the playing state is 3. When it switches, it passes a null id and
     * position 0.
     */
    fun tryAutoPlayQuickListen(playService: PlayService, mPlayer: FmPlayer<MusicInfo>?) {
        if (PlayService.getPlayingState() == 3) {
            QuickListenLog.log("playHelper", "【play】尝试自动起播速听，歌曲播放中，do nothing")
        } else if (isQuickListenPlayer(mPlayer)) {
            QuickListenLog.log("playHelper", "【play】尝试自动起播速听.当前是速听Manager，直接开播")
            playService.playOrResume()
        } else {
            QuickListenLog.log("playHelper", "【play】尝试自动起播速听.当前不是速听Manager或速听清空")
            switchToPlayQuickListen(playService, null, 0)
        }
    }

    fun updateLastPlayList(list: List<MusicInfo>, musicId: Long?, position: Int, isQuickListnen: Boolean) {
        // An empty list is ignored, so the previous list, song position and flag all stay as they
        // were.
        if (list.isEmpty()) {
            return
        }
        QuickListenLog.log("playHelper", "【play】更新lastPlayList")
        lastPlayList.clear()
        lastPlayList.addAll(list)
        this.lastPlay = musicId to position
        this.quickListenFlag = isQuickListnen
    }
}
