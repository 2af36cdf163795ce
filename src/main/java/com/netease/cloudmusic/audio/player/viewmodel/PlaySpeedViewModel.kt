/*
 * Keeps a player screen's play-speed and now-playing state in LiveData, filled both from the play
 * service and from messages sent to the view model. start pulls the current program and play mode
 * once, while handleMusicInfo and handleMessage apply later pushes. The play speed lives in its
 * own private LiveData that screens reach only through observeSpeed, and unbindAll sends the
 * service one final message.
 */
package com.netease.cloudmusic.audio.player.viewmodel

import android.os.Message
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.audio.player.MusicPlayerViewModel
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.PlayerManager
import com.netease.cloudmusic.utils.currentPlayQuality
import com.netease.cloudmusic.utils.sendServiceMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaySpeedViewModel : MusicPlayerViewModel() {
    /**
     * Set only by message 67 and by start, and only start checks that a program is playing before
     * setting it.
     */
    private val playSpeed = MutableLiveData<Float>()

    /**
     * Play state is set even for a null program, but names, duration, time and covers change only
     * when the program has a main song.
     */
    private fun updateProgram(program: Program?) {
        getIsPlayingLive().value = !PlayService.isPlayingPausedByUserOrStopped()
        program?.mainSong?.let {
            getMusicNameLive().value = it.getMusicNameAndTransNames(null, false).toString()
            // With radioName "R" and author "A" this gives "R - A"; a blank or null author gives
            // just "R".
            getSingerNameLive().value = program.radioName + if (program.relatedVideoAuthor.isNullOrBlank()) "" else " - ${program.relatedVideoAuthor}"
            getDurationLive().value = it.duration
            // Reads the playback position, then publishes it on the main thread
            viewModelScope.launch {
                val currentTimeLive = getCurrentPlayTimeLive()
                val currentTime = PlayService.getCurrentTime()
                withContext(Dispatchers.Main.immediate) {
                    currentTimeLive.value = currentTime
                }
            }
            setCurrentMusic(it)
            getCurrentMusicLive().value = it
            setBitCoverImages(it.localAlbumCoverUrl, it.coverUrl)
            setCoverImages(it.albumCoverUrl, it.localAlbumCoverUrl)
        }
    }

    /**
     * Returns true only when a new main song was applied; a non-Program, an unchanged song id or a
     * missing main song returns false.
     */
    override fun handleMusicInfo(data: Any?): Boolean {
        if (data is Program) {
            // If both the current music and the main song are null, null equals null, so the call
            // returns false.
            if (getCurrentMusic()?.id == data.mainSong?.id) {
                return false
            }
            data.mainSong?.let {
                setCurrentMusic(it)
                // The plain covers take the album image first, and the bit covers take the local
                // inner image first.
                setCoverImages(getCurrentMusic()?.album?.image, if (getCurrentMusic() is LocalMusicInfo) (getCurrentMusic() as LocalMusicInfo).innerAlbumImage else null)
                setBitCoverImages(if (getCurrentMusic() is LocalMusicInfo) (getCurrentMusic() as LocalMusicInfo).innerAlbumImage else null, getCurrentMusic()?.album?.image)
                getMusicNameLive().value = getCurrentMusic()?.getMusicNameAndTransNames(null, false).toString()
                getSingerNameLive().value = data.radioName + if (data.relatedVideoAuthor.isNullOrBlank()) "" else " - ${data.relatedVideoAuthor}"
                getCurrentMusicLive().value = getCurrentMusic()
                return true
            }
        }
        return false
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // A null obj is stored as null, and any other type makes the cast throw.
            67 -> {
                playSpeed.value = msg.obj as Float?
            }
        }
    }

    override fun observeSpeed(lifeCycleOwner: LifecycleOwner, onPlaySpeedChange: (Float) -> Unit) = playSpeed.observe(lifeCycleOwner, Observer<Float> { onPlaySpeedChange(it) })

    override fun start() {
        // The refresh request is sent before the LiveData values are read from the service and the
        // player manager.
        sendRefreshRequest()
        updateProgram(PlayerManager.getInstance().currentProgram)
        if (PlayService.isPlayingProgram()) {
            playSpeed.value = PlaySpeedManager.getSpeed(1)
        }
        getPlayModeLive().value = MiscMusicHelper.getCurrentPlayMode(1)
    }

    override fun unbindAll() {
        // Sends message 9 with the current play quality and no payload.
        sendServiceMessage(9, currentPlayQuality, 0, null)
    }
}
