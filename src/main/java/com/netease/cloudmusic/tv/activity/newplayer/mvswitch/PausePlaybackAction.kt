/*
 * Pauses the current music through PlayService, the default step taken before the MV player opens.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import com.netease.cloudmusic.service.PlayService

internal object PausePlaybackAction {
    fun pause() {
        PlayService.pauseMusic()
    }
}
