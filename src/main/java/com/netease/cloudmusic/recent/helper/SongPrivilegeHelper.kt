package com.netease.cloudmusic.recent.helper

import com.netease.cloudmusic.meta.MusicInfo

/**
 * Keeps the songs of a list that this user can play, online or from a local file, in their order.
 */
class SongPrivilegeHelper {

    fun filter(musics: List<MusicInfo>): List<MusicInfo> = musics.filter { it.canPlayMusic() }
}
