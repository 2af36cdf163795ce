/*
 * Switches playback from the song queue to an MV video list and back again. switchToMv reads the
 * current song and queue, keeps the entries that have MV resources and turns them into VideoBeans
 * tagged with their source song id. It then pauses playback and routes to the video player.
 * switchToSong goes the other way, using either the bean's sourceSongId or its relateSongMusic,
 * and then finishes the activity. Each outside effect runs through a replaceable function
 * property, and one shared AtomicBoolean makes a request that arrives while another is running
 * return without doing anything.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.MvResourceInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.tv.mlog.ResourceTypeEnum
import com.netease.cloudmusic.tv.playlist.RemoteMvSwitchConfig
import com.netease.cloudmusic.utils.IotLogger
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object MvSwitchController {

    private val mainHandler = Handler(Looper.getMainLooper())

    // Set while a switch between song and MV is running, so that concurrent requests are ignored.
    private val switchInProgress = AtomicBoolean(false)
    /**
     * A single thread runs privilege checks one at a time, off the main thread; their results come
     * back through mainHandler.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Pairs a queue song's id with its MV resource, which may be null.
     */
    private data class MvQueueItem(val songId: Long, val mvResourceInfo: MvResourceInfo?)

    /**
     * These properties hold the defaults from the package's action objects. Because this is a
     * singleton, reassigning one changes the behaviour for every caller.
     */
    var playingSupplier: () -> Pair<MusicInfo?, List<SimpleMusicInfo>> = PlayingQueueSupplier::get

    var onSwitchStart: () -> Unit = PausePlaybackAction::pause

    var mvRouter: (Context, String, List<VideoBean>) -> Unit = OpenVideoPlayerAction::route

    var songIdConsumer: (Long) -> Unit = SongIdSetterAction::playSongById

    var activityFinisher: (Context) -> Unit = FinishActivityAction::finishActivity

    var songPlayer: (Context, MusicInfo) -> Unit = PlaySongAction::playSong

    var errorNotifier: () -> Unit = ShowErrorAction::showError

    /**
     * Returns null when the check itself failed; checkRelatePlayableAsync then leaves
     * relateSongPlayable as it was.
     */
    var privilegeChecker: (Long) -> Boolean? = PrivilegeCheckAction::checkPrivilege

    private fun releaseLock() {
        switchInProgress.set(false)
    }

    private fun tryAcquireLock(): Boolean {
        // Only a caller that sees false wins, so exactly one switch holds the flag at a time.
        return switchInProgress.compareAndSet(false, true)
    }

    /**
     * Entries without mvResourceInfo are dropped, so a queue of 3 songs with one MV yields 1 bean.
     */
    fun buildMvVideoBeanListFromSimple(simpleList: List<SimpleMusicInfo>): List<VideoBean> {
        val mvQueue = simpleList.map { MvQueueItem(it.id, it.mvResourceInfo) }
        return toVideoBeans(mvQueue)
    }

    private fun toVideoBeans(list: List<MvQueueItem>): List<VideoBean> {
        return list.mapNotNull { item ->
            val videoBean = item.mvResourceInfo?.let { mvResource ->
                VideoBean.fromMvResource(mvResource).also { bean ->
                    bean.data?.type = ResourceTypeEnum.MV.value.toInt()
                    bean.sourceSongId = item.songId
                }
            }
            videoBean
        }
    }

    private fun getMvId(info: MusicInfo): String {
        // An empty string stands for a song with no MV resource or no mvId.
        return info.mvResourceInfo?.mvId ?: ""
    }

    fun isPlayableVideo(bean: VideoBean?): Boolean {
        return isVideoPlayable(bean, isMvSwitchEnabled())
    }

    fun isVideoPlayable(bean: VideoBean?, enabled: Boolean): Boolean {
        if (bean == null || !enabled) return false
        // A bean built from the song queue is always playable. Otherwise it needs a related song
        // already marked playable, for example relateSongId=5 with relateSongPlayable=false gives
        // false.
        return bean.sourceSongId != null || (bean.relateSongId != null && bean.relateSongPlayable)
    }

    fun canSwitchToMv(info: MusicInfo?): Boolean {
        return hasMvResourceAndEnabled(info, isMvSwitchEnabled())
    }

    fun hasMvResourceAndEnabled(info: MusicInfo?, enabled: Boolean): Boolean {
        return enabled && info?.mvResourceInfo != null
    }

    fun isMvSwitchEnabled(): Boolean {
        return RemoteMvSwitchConfig.isMvEnabled()
    }

    /**
     * Beans that carry a sourceSongId skip the check. When there is nothing to check, onDone runs
     * at once on the caller's thread; otherwise it runs on the main thread after the lookup.
     */
    fun checkRelatePlayableAsync(bean: VideoBean?, onDone: () -> Unit) {
        val effectiveBean = if (bean != null) {
            val b = if (bean.sourceSongId != null) null else bean
            b
        } else null

        val relateSongId = effectiveBean?.relateSongId
        if (relateSongId == null) { onDone(); return }

        executor.execute {
            val result = privilegeChecker(relateSongId)
            // A null result keeps the earlier flag. The write happens on the executor thread,
            // before onDone is posted.
            result?.let { bean?.relateSongPlayable = it }
            mainHandler.post { onDone() }
        }
    }

    fun switchToMv(context: Context) {
        // A request that overlaps another returns silently, with no error notice.
        if (!tryAcquireLock()) return

        try {
            val (currentMusic, playQueue) = playingSupplier()
            if (currentMusic == null || currentMusic.mvResourceInfo == null) {
                IotLogger.error(
                    "MvSwitchController",
                    "switchToMv rejected: currentMusic=${currentMusic?.id} hasMvResource=${currentMusic?.mvResourceInfo != null}"
                )
                errorNotifier()
                return
            }

            // Filtering here lets an empty MV queue be logged with diagnostics before any beans
            // are built.
            val mvQueue = playQueue.filter { it.mvResourceInfo != null }
            if (mvQueue.isEmpty()) {
                val hasMVCount = playQueue.count { it.hasMV() }
                val elementType = playQueue.firstOrNull()?.javaClass?.name
                IotLogger.error(
                    "MvSwitchController",
                    "switchToMv rejected: empty mvQueue, playQueueSize=${playQueue.size}, " +
                        "hasMVCount=$hasMVCount, elementType=$elementType"
                )
                errorNotifier()
                return
            }

            val videoList = buildMvVideoBeanListFromSimple(mvQueue)
            if (videoList.isNotEmpty()) {
                IotLogger.debug(
                    "MvSwitchController",
                    "switchToMv route: videoId=${getMvId(currentMusic)}, videoListSize=${videoList.size}, " +
                        "currentSong=${currentMusic.id}, playQueueSize=${playQueue.size}"
                )
                // Playback is paused before the route, so the song does not keep playing under the
                // video.
                onSwitchStart()
                mvRouter(context, getMvId(currentMusic), videoList)
            } else {
                IotLogger.error(
                    "MvSwitchController",
                    "switchToMv rejected: empty videoList, mvQueueSize=${mvQueue.size}"
                )
                errorNotifier()
            }
        } catch (e: Exception) {
            IotLogger.error(
                "MvSwitchController",
                "switchToMv error: ${e.javaClass.simpleName}: ${e.message}, " +
                    "cause=${e.cause?.javaClass?.name}: ${e.cause?.message}"
            )
            // Any exception, from the supplier, the bean building or the router, ends as one error
            // notice; finally still clears the flag.
            errorNotifier()
        } finally {
            releaseLock()
        }
    }

    fun switchToSong(context: Context, currentVideo: VideoBean, videoList: List<VideoBean>) {
        if (!tryAcquireLock()) return

        // A bean built from the song queue carries sourceSongId, so only the id is handed over,
        // and the related-song path is skipped.
        if (currentVideo.sourceSongId != null) {
            try {
                // The !! is needed because sourceSongId is a mutable property that cannot be
                // smart-cast.
                songIdConsumer(currentVideo.sourceSongId!!)
                // The activity closes only after the id has been handed over; if the consumer
                // throws, it stays open.
                activityFinisher(context)
            } catch (e: Exception) {
                IotLogger.error(
                    "MvSwitchController",
                    "switchToSong(song-link) error: ${e.message}"
                )
                errorNotifier()
            } finally {
                releaseLock()
            }
            return
        }

        try {
            // A video with no source song falls back to its related song, which is played as a
            // full MusicInfo.
            val song = currentVideo.relateSongMusic
            if (song != null) {
                songPlayer(context, song)
                activityFinisher(context)
            } else {
                IotLogger.error(
                    "MvSwitchController",
                    "switchToSong(single) rejected: no relateSongMusic"
                )
                errorNotifier()
            }
        } catch (e: Exception) {
            IotLogger.error(
                "MvSwitchController",
                "switchToSong(single) error: ${e.message}"
            )
            errorNotifier()
        } finally {
            releaseLock()
        }
    }
}
