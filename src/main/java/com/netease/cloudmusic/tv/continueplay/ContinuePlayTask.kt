/*
 * Resumes playback that was relayed from another device. It fetches relay info for this device,
 * session and resource, then picks how to rebuild the queue and hands it to a PlayResourceTask.
 * start is the only public entry point. requestRelayInfo delivers the result through a callback,
 * and a null result ends the flow without playing anything. dispatchRelayInfo parses string ids,
 * turning missing or unparsable ones into 0, and each play helper builds a PlayExtraInfo and
 * starts one PlayResourceTask that shares this task's context and scope.
 */
package com.netease.cloudmusic.tv.continueplay

import android.content.Context
import com.netease.cloudmusic.bean.RelayInfoVO
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.relay.RelayRepository
import com.netease.cloudmusic.tv.playback.PlayResourceTask
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * scope defaults to GlobalScope and serves both the main-dispatcher launch in start and every
 * PlayResourceTask created here.
 */
class ContinuePlayTask (
    private val deviceId: String,
    private val sessionId: String,
    private val resourceId: String,
    private val resourceType: String,
    private val context: Context,
    val scope: CoroutineScope = GlobalScope,
) {
    private val tag:String = "ContinuePlayTask"
    /**
     * The repository result, possibly null, goes straight to callback, and the error is only
     * logged after the callback has run, so the caller sees a failure only as a null result.
     */
    private fun requestRelayInfo(callback: (RelayInfoVO?) -> Unit) {
        RelayRepository.fetchRelayInfo(
            deviceId,
            sessionId,
            resourceId,
            resourceType,
            { result, e ->
                callback(result)
                IotLogger.recordDebug(tag, "err: $e")
            }
        )
    }

    /**
     * Plays a flat song queue in which playlistIds is the queue itself and currentId is the song
     * to start from; sourceId stays 0 because there is no owning list, unlike the helpers that
     * pass listId with source type 80.
     */
    private fun playMusicList(currentId: Long, playlistIds: List<Long>, playMode: String?) {
        val extraInfo = PlayExtraInfo()
        extraInfo.sourceId = 0
        extraInfo.sourceType = 79
        extraInfo.sourceName = ""
        extraInfo.logName = ""
        val playResourceTask = PlayResourceTask(PlayResourceTask.ResourceType.MUSIC_LIST, playlistIds, currentId, null, extraInfo, playMode, context, scope)
        playResourceTask.startPlay()
    }

    /**
     * Any sourceType other than "playlist" or "album" falls through and plays nothing; the list is
     * passed as a one-element list holding listId.
     */
    private fun playAlbumOrPlaylist(currentId: Long, listId: Long, sourceType: String?, playMode: String?) {
        val extraInfo = PlayExtraInfo()
        extraInfo.sourceId = listId
        extraInfo.sourceType = 80
        extraInfo.sourceName = ""
        extraInfo.logName = ""
        if (sourceType == "playlist") {
            val playResourceTask = PlayResourceTask(PlayResourceTask.ResourceType.PLAY_LIST, listOf(listId), currentId, null, extraInfo, playMode, context, scope)
            playResourceTask.startPlay()
        } else if (sourceType == "album") {
            val playResourceTask = PlayResourceTask(PlayResourceTask.ResourceType.ALBUM, listOf(listId), currentId, null, extraInfo, playMode, context, scope)
            playResourceTask.startPlay()
        }

    }

    /**
     * programId goes into the fourth PlayResourceTask argument, the slot that playProgramList
     * fills with progress and the list helpers leave null.
     */
    private fun playPodcast(currentId: Long, programId: Long, listId: Long, playMode: String?) {
        val extraInfo = PlayExtraInfo()
        extraInfo.sourceId = listId
        extraInfo.sourceType = 80
        extraInfo.sourceName = ""
        extraInfo.logName = ""
        val playResourceTask = PlayResourceTask(PlayResourceTask.ResourceType.PODCAST, listOf(listId), currentId, programId, extraInfo, playMode, context, scope)
        playResourceTask.startPlay()
    }

    /**
     * Same shape as playMusicList, but it uses PROGRAM_LIST and passes the playback progress along
     * with the queue.
     */
    private fun playProgramList(currentId: Long, progress: Long, playlistIds: List<Long>, playMode: String?) {
        val extraInfo = PlayExtraInfo()
        extraInfo.sourceId = 0
        extraInfo.sourceType = 79
        extraInfo.sourceName = ""
        extraInfo.logName = ""
        val playResourceTask = PlayResourceTask(PlayResourceTask.ResourceType.PROGRAM_LIST, playlistIds, currentId, progress, extraInfo, playMode, context, scope)
        playResourceTask.startPlay()
    }

    /**
     * The playback path follows a fixed priority: a bare current item first, then relayMode
     * "source", then "snapshot"; any other mode is only logged.
     */
    private fun dispatchRelayInfo(info: RelayInfoVO) {
        // Missing or unparsable ids become 0, which the first branch reads as "no list" and "no
        // current item".
        val currentId = info.currentPlayState?.resourceId?.toLongOrNull() ?: 0L
        val listId = info.sourceId?.toLongOrNull() ?: 0L
        val progress = info.currentPlayState?.progress ?: 0L
        val playMode = info.playMode

        // No source list and no resources: play only the current item
        if (listId == 0L && (info.resources.isNullOrEmpty()) && currentId != 0L) {
            if (info.currentPlayState?.resourceType == "voice") {
                playProgramList(currentId, progress, listOf(currentId), playMode)
            } else if (info.currentPlayState?.resourceType == "song") {
                playMusicList(currentId, listOf(currentId), playMode)
            }
        } else if (info.relayMode == "source") {
            val sourceType = info.sourceType
            if (sourceType == "podcast") {
                playPodcast(currentId, progress, listId, playMode)
            } else if (sourceType == "album"
                || sourceType == "playlist") {
                playAlbumOrPlaylist(currentId, listId, sourceType, playMode)
            }
        } else if (info.relayMode == "snapshot") {
            // Only resources of the current item's type are kept, and entries whose id does not
            // parse are dropped, so resources song, voice, song with a song as current item yield
            // a two-song queue.
            val resourceType = info.currentPlayState?.resourceType
            if (resourceType == "voice") {
                info.resources?.filter {
                    it.type == "voice"
                }?.mapNotNull {
                    it.id?.toLongOrNull()
                }
                    ?.let {
                        playProgramList(currentId, progress, it, playMode)
                    }
            } else if (resourceType == "song") {
                info.resources?.filter {
                    it.type == "song"
                }?.mapNotNull {
                    it.id?.toLongOrNull()
                }
                    ?.let {
                        playMusicList(currentId, it, playMode)
                    }
            }
        } else {
            IotLogger.debug(tag, "continue play unknown type ${info.relayMode}")
        }
    }

    /**
     * Returns at once, and the fetch completes asynchronously; dispatching always runs on
     * Dispatchers.Main whatever thread the repository calls back on.
     */
    fun start() {
        requestRelayInfo { info ->
            info ?: return@requestRelayInfo
            scope.launch(Dispatchers.Main) {
                dispatchRelayInfo(info)
            }
        }
    }
}
