/*
 * Turns player Message codes into LiveData state for UI observers and into directives sent to an
 * IoT server fetched from ServiceFacade. dispatchMessage is the single entry point: for each
 * msg.what it may update the playing flag, playbackState, pausedState, bufferingFlag or
 * playingInfo and send a directive, then it passes the message to each entry in listeners.
 * playingQueue is a MediatorLiveData that recomputes the remaining queue whenever playingInfo is
 * set or refreshSignal is posted by the queue-related codes. dispatchMessage uses setValue, which
 * LiveData allows only on the main thread, while the queue uses postValue.
 */
package com.netease.cloudmusic.utils

import android.os.Message
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.R
import com.netease.cloudmusic.application.IotClientService
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.common.IIotServer
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.module.player.fmlike.isMainContentType
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.service.PlayService

/**
 * A singleton, so all of the state below is process-wide and shared by every observer.
 */
object PlaybackStateSync {
    /**
     * Playing carries a flag that dispatchMessage sets to true when the message's arg1 is 0;
     * Changed is set only when the source and track triple differs from the previous one.
     */
    sealed class PlaybackState {
        object Ready  : PlaybackState()
        object Stopped : PlaybackState()
        object Idle : PlaybackState()
        object Buffering : PlaybackState()
        object Paused : PlaybackState()
        object Changed: PlaybackState()
        class Playing(val playing: Boolean) : PlaybackState()

    }

    /**
     * Set to true on every code 51, even when the new PlayingInfo equals the old one.
     */
    val playingChanged = SingleLiveEvent<Boolean>()

    // 提供对外可观察的清晰状态
    @get:JvmName("playbackStateData")
    val playbackState = MutableLiveData<PlaybackState>()

    /**
     * Backing field for isPlaying: set true on codes 8 and 1000, and false on 3, 6, 100 and 1001.
     * Code 8 sets it before checking currentMusicInfo, so it becomes true even when that branch
     * returns early.
     */
    private var playing = false
    val isPlaying: Boolean
        get() = playing

    @get:JvmName("playingInfoData")
    val playingInfo = MutableLiveData<PlayingInfo>()

    /**
     * Set to true by code 25 and to false by code 26.
     */
    private val bufferingFlag = SingleLiveEvent<Boolean>()

    @get:JvmName("pausedStateData")
    val pausedState = MutableLiveData<PlaybackState>()
    /**
     * Its value is never read; posting it only makes playingQueue recompute.
     */
    private val refreshSignal =MutableLiveData<Boolean>()

    val seekPosition = MutableLiveData<Int>()

    @get:JvmName("playingQueueData")
    val playingQueue = MediatorLiveData<List<SimpleMusicInfo>>().apply {
        addSource(refreshSignal) {
            postValue(getRemainingQueue())
        }
        addSource(playingInfo) {
            postValue(getRemainingQueue())
        }
    }

    /** The getter forms the player screens call (same LiveData as the properties). */
    fun getPlaybackState(): MutableLiveData<PlaybackState> = playbackState

    /**
     * getPlayState and playState return the same playbackState instance as getPlaybackState, so
     * observers of any of them see the same updates.
     */
    fun getPlayState(): MutableLiveData<PlaybackState> = playbackState

    fun playState(): MutableLiveData<PlaybackState> = playbackState

    fun getPlayingInfo(): MutableLiveData<PlayingInfo> = playingInfo

    fun getPausedState(): MutableLiveData<PlaybackState> = pausedState

    fun getPlayingQueue(): MediatorLiveData<List<SimpleMusicInfo>> = playingQueue

    /**
     * Payload for onPause and onComplete, holding only the current song name, which is null when
     * there is no current MusicInfo.
     */
    private fun buildNameMap(): Map<String, Any?> {
        val musicInfo = PlayerManager.getInstance().currentMusicInfo
        return mapOf("name" to musicInfo?.name)
    }

    /**
     * Returns [sourceId, sourceType, playingId], with values from PlayExtraInfo used first. When
     * info is null, playType 1 with a current program gives the program's radio id and source type
     * 2, otherwise 0. Example: info null, playType 1, program present gives [radioId, 2,
     * currentId]; info null, playType 1, no program gives [0, 2, currentId].
     */
    private fun extractSourceIds(info: PlayExtraInfo?): LongArray {
        val playType = PlayerManager.getInstance().playType
        val program = PlayerManager.getInstance().currentProgram
        val sourceId = info?.sourceId ?: if (playType == 1 && program != null) {
            program.getRadioId()
        } else {
            0L
        }
        val sourceType = (info?.sourceType ?: if (playType == 1) { 2 } else { 0 }).toLong()
        val playingId = PlayerManager.getInstance().currentId
        return longArrayOf(sourceId, sourceType, playingId)
    }

    /**
     * Builds the onPlay and onPrepared payload from the MusicInfo and the player state. The token
     * is taken from the extraMap entry "extra_token" and becomes an empty string when missing or
     * not a String; hasPrevious is false when the current play type is the FM player.
     */
    private fun sendMusicEvent(info: MusicInfo, type: String) {
        val playType = PlayerManager.getInstance().playType

        val extraInfo = PlayerManager.getInstance().extraInfo
        val token = (extraInfo?.extraMap?.get("extra_token") as? String) ?: ""

        val name = info.getMusicNameAndTransNames(null, false).toString()
        val albumUrl = info.coverUrl
        val author = info.getSingerNameAliasIfExist(playType) + " - " + info.albumName
        val albumId = info.album.id.toString()
        val audioItemId = info.filterMusicId.toString()
        val duration = info.duration.toString()
        val hasPrevious = !PlayService.isFMPlayer(PlayService.getPlayType())


        val paramsMap = mapOf(
            "name" to name,
            "albumUrl" to albumUrl,
            "author" to author,
            "albumId" to albumId,
            "audioItemId" to audioItemId,
            "duration" to duration,
            "token" to token,
            "hasPrevious" to hasPrevious
        )
        sendDirective(type, paramsMap)
    }

    private fun postRefresh() {
        refreshSignal.postValue(true)
    }

    /**
     * The as? cast yields null when the lookup result is not an IIotServer, and sendDirective then
     * does nothing.
     */
    private val iotServer = ServiceFacade.get("iotServer") as? IIotServer

    private val listeners = mutableListOf<MessageHandler>()
    /**
     * 统一播放动作接口
     * 通过该接口对外抛出动作
     */
    private fun handleIotCommand(arg: Any?) {
        // Only String payloads are handled: each known command string maps to an event name that
        // is passed to IotClientService.onReceiveDirective, and any other string maps to null and
        // is dropped.
        if (arg !is String) return
        val url = arg
        val event = when (url) {
            "open_playing_list" -> {
                // 打开队列
                "openPlayingList"
            }
            "close_playing_list" -> {
                // 关闭队列
                "closePlayingList"
            }
            "play_favorite" -> {
                "playFavoritePlaylist"
            }
            "open_favorite" -> {
                "openFavoritePlaylist"
            }
            "netease://com.netease.cloudmusic.iot/player?command=addToFavorite" -> {
                "addToFavorite"
            }
            "netease://com.netease.cloudmusic.iot/player?command=unDoFavorite" -> {
                "unDoFavorite"
            }
            "netease://com.netease.cloudmusic.iot/player?command=playPrivateFm" -> {
                "playPrivateFm"
            }

            else -> null
        }
        if(event.isNullOrBlank()) return
        
        IotClientService.onReceiveDirective(event, null)
    }

    private fun sendDirective(event: String, map: Map<String, Any?>?) {
        iotServer?.sendDirective<Any>(event, map)
    }
    /**
     * Returns the list from the current index to its end, or null while a program plays or when
     * the list is empty. An out-of-range index starts again from 0: with 5 songs and index 7 the
     * whole list is returned; with index 3, only songs 3 and 4.
     */
    fun getRemainingQueue(): List<SimpleMusicInfo>? {
        var result: List<SimpleMusicInfo>? = null
        if (!PlayService.isPlayingProgram()) {
            val musicInfos: List<SimpleMusicInfo> = PlayService.getPlayingMusicList()
            val listSize = musicInfos.size
            if (listSize != 0) {
                val index = PlayService.getCurrentPlayIndex()
                result =
                    musicInfos.subList(if (index in 0..<listSize) index else 0, listSize)
            }
        }
        return result
    }
    fun dispatchMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                playbackState.setValue(PlaybackState.Ready)
            }

            3 -> {
                playing = false
                playbackState.setValue(PlaybackState.Stopped)
                sendDirective("onStop", null)
            }
            4 -> sendDirective("onNext", null)
            5 -> sendDirective("onPrevious", null)
            100 -> playing = false
            12 -> {
                playbackState.setValue(PlaybackState.Buffering)
            }
            6 -> {
                playing = false
                playbackState.setValue(PlaybackState.Paused)
                pausedState.setValue(PlaybackState.Paused)
                sendDirective("onPause",buildNameMap())
            }
            8 -> {
                playing = true
                // Returning here skips the listener loop, so listeners get no code 8 (and likewise
                // no code 1000) when no song is current.
                val info = PlayerManager.getInstance().currentMusicInfo ?: return
                playbackState.setValue(PlaybackState.Playing(msg.arg1 == 0))
                sendMusicEvent(info, "onPlay")
                pausedState.setValue(PlaybackState.Playing(msg.arg1 == 0))
            }
            25 -> {
                bufferingFlag.setValue(true)
            }
            26 -> {
                bufferingFlag.setValue(false)
            }
            51 -> {
                val ls = extractSourceIds(PlayerManager.getInstance().extraInfo)
                val newInfo = PlayingInfo(ls[0], ls[1], ls[2])

                // Compared by value through PlayingInfo.equals, so Changed is set only on a real
                // source or track change. playingInfo is still set every time, which makes
                // playingQueue recompute.
                if (playingInfo.value != newInfo) {
                    playbackState.setValue(PlaybackState.Changed)
                }
                playingInfo.setValue(newInfo)
                playingChanged.setValue(true)
            }
            1001 -> {
                playing = false
                sendDirective("onComplete", buildNameMap())
            }
            9 -> {
                sendDirective("onPlayModeChange", mapOf("mode" to msg.arg1))
            }
            // Queue-related codes: refresh the queue. When a program, a main content type or play
            // type 18 is playing, turn off multi-track mode if it is open and tell the user.
            270, 271, 280, 290, 302, 305, 310, 803 -> {
                postRefresh()
                if (PlayService.isPlayingProgram() || PlayService.getPlayType().isMainContentType() || PlayService.getPlayType() == 18) {
                    if (MultiTrackManager.isOpen()) {
                        MultiTrackManager.disable()
                        ToastUtils.showStringRes(R.string.multiTrackDisabledTip)
                    }
                }
            }
            501 -> {
                sendDirective("onSeek", mapOf("position" to msg.arg1))
            }
            1211 -> {
                handleIotCommand(msg.obj)
            }

            50 -> {
                // Negative positions are not sent. arg1 is clamped to arg2 in the message itself,
                // so listeners later see the clamped value; for example, arg1 250000 with arg2
                // 240000 sends 240000.
                if (msg.arg1 >= 0) {
                    // 播放位置不超过总时长
                    if (msg.arg1 > msg.arg2) {
                        msg.arg1 = msg.arg2
                    }
                    sendDirective("onPlayPosition", mapOf("position" to msg.arg1))
                }
            }
            1000 -> {
                val info = PlayerManager.getInstance().currentMusicInfo ?: return
                playing = true
                sendMusicEvent(info, "onPrepared")
            }
        }
        // Runs after the state updates, so listeners see the new LiveData values; only the early
        // returns in codes 8 and 1000 skip it.
        for (listener in listeners) {
            listener.handleMessage(msg)
        }
    }


    /**
     * Value key for the current source and track; equals and hashCode cover all three fields,
     * which is what lets the code-51 branch tell a real change from a repeat.
     */
    class PlayingInfo(
        private val sourceId: Long,
        private val sourceType: Long,
        private val playingId: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayingInfo) return false

            return sourceId == other.sourceId &&
                    sourceType == other.sourceType &&
                    playingId == other.playingId
        }

        override fun hashCode(): Int {
            var result = sourceId.hashCode()
            result = 31 * result + sourceType.hashCode()
            result = 31 * result + playingId.hashCode()
            return result
        }

        override fun toString(): String {
            return "PlayingMusicInfo(sourceId=$sourceId, sourceType=$sourceType, playingId=$playingId)"
        }
    }
}
