/*
 * Passes a song id to PlaybackLauncher.reportPlayEvent, the default songIdConsumer.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import com.netease.cloudmusic.tv.ui.PlaybackLauncher

internal object SongIdSetterAction {
    fun playSongById(songId: Long) {
        PlaybackLauncher.reportPlayEvent(songId)
    }
}
