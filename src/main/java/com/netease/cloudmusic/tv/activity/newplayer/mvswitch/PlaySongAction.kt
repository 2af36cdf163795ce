/*
 * Starts the given song at once through PlaybackLauncher.playMusicNow, with its third argument
 * passed as true.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import android.content.Context
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.ui.PlaybackLauncher

internal object PlaySongAction {
    fun playSong(context: Context, song: MusicInfo) {
        PlaybackLauncher.playMusicNow(context, song, true)
    }
}
