/*
 * Player activity for play type 6 that registers itself with PlayEntranceHelper while attached,
 * clearing existing players of that type first. Its Launcher starts playback with the same type,
 * optionally storing a music id and trial mode in AppSettings before the launch.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.content.Context
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.module.player.singlemusic.PlayerActionBuilder
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.IotLogger

@PageTrack(path = "page_tv_songplay")
open class NewTvRadioPlayerActivity : PlayerActivityV2() {
    override fun onAttached() {
        PlayEntranceHelper.playerActivity = this
        PlayEntranceHelper.clearPlayers(6, false)
    }

    override fun onDetached() {
        PlayEntranceHelper.playerActivity = null
    }

    override fun getPlayType(): Int {
        return 6
    }

    companion object Launcher {
        fun play(context: Context) {
            val param = PlayerActionBuilder.create(context, 6).build()
            PlayEntranceHelper.startPlayParams(param)
        }

        /**
         * A null type falls back to FreeTrialScene.NORMAL's value. A null or empty id starts plain
         * playback and leaves tvFmParam as it was. Otherwise the id is parsed, so "123" stores
         * 123, while "abc" is logged and stores 0L.
         */
        fun playMusicById(context: Context, musicId: String?, type: Int?) {
            AppSettings.tvFmTrailMode = try {
                type ?: FreeTrialScene.NORMAL.value
            } catch (e: java.lang.Exception) {
                IotLogger.log("NewTvRadioPlayer", "music id input error!")
                0
            }

            if (musicId.isNullOrEmpty()) {
                play(context)
            } else {
                AppSettings.tvFmParam = try {
                    musicId.toLong()
                } catch (e: java.lang.Exception) {
                    IotLogger.log("NewTvRadioPlayer", "music id input error!")
                    0L
                }
                val param = PlayerActionBuilder.create(context, 6).build()
                PlayEntranceHelper.startPlayParams(param)
            }

        }
    }
}
