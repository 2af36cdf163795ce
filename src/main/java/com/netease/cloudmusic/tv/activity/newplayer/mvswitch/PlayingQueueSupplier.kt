/*
 * Reads the playing song and play list from PlayService, turning a null list into an empty one so
 * callers never need a null check.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.service.PlayService

internal object PlayingQueueSupplier {
    fun get(): Pair<MusicInfo?, List<SimpleMusicInfo>> {
        return PlayService.getPlayingMusicInfo() to (PlayService.getPlayingMusicList() ?: emptyList())
    }
}
