/*
 * Maps the loop flag to repeat-one or repeat-off. A muted request gets volume 0 and false as the
 * third value.
 */
package com.netease.cloudmusic.tv.player.cache

import com.google.android.exoplayer2.Player
import com.netease.cloudmusic.tv.playback2.VideoRequest

object PlayerSettingsFactory {
    fun create(request: VideoRequest): PlayerConfig {
        return PlayerConfig(
            if (request.loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF,
            if (request.muted) 0f else 1f,
            !request.muted
        )
    }
}
