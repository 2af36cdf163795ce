/*
 * Playlist builder whose playback is started by handing itself to PlayEntranceHelper. The
 * constructor is private, so callers go through create, which returns a Builder, and then call
 * build.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder

class MusicPlaylistPlayer private constructor(builder: Builder): PlaylistBuilder(builder) {
    /**
     * The context is passed through as given, null included.
     */
    override fun startPlay(context: Context?) {
        PlayEntranceHelper.playMusicsFromHelper(context, this)
    }

    companion object {
        fun create(musicsList: List<MusicInfo>): Builder = Builder(musicsList)

        class Builder(musicsList: List<MusicInfo>): PlaylistBuilder.BaseBuilder<MusicPlaylistPlayer, Builder>(musicsList) {
            override fun build() = MusicPlaylistPlayer(this)
        }
    }
}
