/*
 * Starts or queues single tracks and sends player events. Each play path wraps the track in a
 * one-item MusicPlaylistPlayer with shuffle off and hands it to PlayEntranceHelper. playNextTrack
 * and enqueueMusic first ask canQueueNext, and they play the track at once when the queue refuses
 * it. The report and remove methods only send numeric service messages, with the music id where
 * one is given.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MusicPlaylistPlayer
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.utils.sendServiceMessage

class PlaybackLauncher {
    companion object {
        fun playNextTrack(
            context: Context,
            track: MusicInfo,
            limitSameSource: Boolean = true,
            extra: PlayExtraInfo = PlayExtraInfo()
        ) {
            // Called with exceptRecord false, so a refusal falls back to playing without any
            // toast.
            if (!canQueueNext()) {
                playMusicNow(context, track)
                return
            }

            // A single-track public playlist (one that may open the player) with shuffle off.
            val playlist = MusicPlaylistPlayer.create(listOf(track))
                .openPlayer(true)
                .playExtraInfo(extra)
                .shuffle(false)
                .build()
            // limitSameSource and the track's own musicSource go through unchanged;
            // PlayEntranceHelper decides how they restrict queuing.
            PlayEntranceHelper.addNextMusicToPlay(
                context,
                playlist,
                track,
                track.musicSource,
                limitSameSource
            )
        }

        fun playMusicNow(
            context: Context,
            track: MusicInfo,
            isPrivate: Boolean = false,
            extra: PlayExtraInfo = PlayExtraInfo()
        ) {
            // A private request plays without opening the player.
            PlayEntranceHelper.playMusics(
                context,
                MusicPlaylistPlayer.create(listOf(track))
                    .openPlayer(!isPrivate).playExtraInfo(extra).shuffle(false).build(), false
            )
        }

        fun enqueueMusic(
            context: Context,
            track: MusicInfo,
            extra: PlayExtraInfo = PlayExtraInfo()
        ) {
            if (!canQueueNext()) {
                playMusicNow(context, track)
                return
            }

            // Unlike playNextTrack, this path uses addNextMusic and has no limitSameSource flag.
            PlayEntranceHelper.addNextMusic(
                context, MusicPlaylistPlayer.create(listOf(track)).openPlayer(true).playExtraInfo(extra).shuffle(false).build(),
                track,
                track.musicSource
            )
        }

        /**
         * Without exceptRecord this returns PlayService's answer and shows nothing. With
         * exceptRecord and a refusal, play types 2 and 3 return true silently and override the
         * refusal, while every other type shows a toast and returns false.
         */
        fun canQueueNext(exceptRecord: Boolean = false): Boolean {
            val canQueued: Boolean = PlayService.canAddMusicToNextPlay()
            if (exceptRecord && !canQueued) {
                //以下播放类型不提示
                when (PlayService.getPlayType()) {
                    3 -> return true
                    2 -> return true
                    1 -> {
                        //沉浸式调用场景，需要区分下
                        val info = PlayService.getPlayingExtraInfo()
                        // Type 1 chooses its toast by whether the playing extra info has a
                        // non-zero immersiveId; null info takes the other toast.
                        if (info !== null && info.immersiveId != 0L) {
                            ToastUtils.showToastResource(R.string.fh)
                        } else {
                            ToastUtils.showToastResource(R.string.fi)
                        }
                    }

                    6, 7 -> ToastUtils.showToastResource(R.string.fj)
                    else -> ToastUtils.showToastResource(R.string.fl)
                }
            }
            return canQueued
        }

        fun reportPlayEvent(musicId: Long) {
            sendServiceMessage(300, 0, 0, musicId)
        }

        fun reportFavEvent(musicId: Long) {
            sendServiceMessage(290, 0, 0, musicId)
        }

        fun reportClickEvent() {
            sendServiceMessage(305, 0, 0, null)
        }

        /**
         * Removes the track from the play queue. The player removes only its current track (305),
         * so another track stays queued.
         */
        fun removeMusic(musicId: Long) {
            if (PlayService.getPlayingId() == musicId) sendServiceMessage(305, 0, 0, null)
        }
    }

}
