package com.netease.cloudmusic.privilege

import androidx.collection.LongSparseArray

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.module.vipprivilege.PrivilegeStatistics
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.utils.PlayStateUtils

class MusicPrivilegeFilter {

    /**
     * Created on first use, so filtering alone never builds the statistics object.
     */
    private val privilegeManager: PrivilegeStatistics by lazy { PrivilegeStatistics() }

    /**
     * 判定单曲是否为专辑收费单曲
     */
    private fun isAlbumFeeOnly(music: MusicInfo): Boolean {
        // A song is dropped only when it cannot play and is album-fee; a playable album-fee song
        // is kept.
        return !music.canPlayMusic() && music.isAlbumFeeMusic()
    }

    /**
     * 删除专辑收费单曲
     */
    fun removeAlbumFeeOnly(musics: List<MusicInfo>): List<MusicInfo> =
        ArrayList<MusicInfo>().apply { for (music in musics) if (!isAlbumFeeOnly(music)) add(music) }

    /**
     * 只保留有版权且可播放的单曲
     */
    fun filterPlayable(musics: List<MusicInfo>): List<MusicInfo> =
        ArrayList<MusicInfo>().apply { for (music in musics) if (music.hasCopyRight() && music.canPlayMusic()) add(music) }

    fun filterCopyrighted(musics: MutableList<MusicInfo>): MutableList<MusicInfo> =
        ArrayList<MusicInfo>().apply { for (music in musics) if (music.hasCopyRight()) add(music) }.toMutableList()

    fun applyPrivileges(musics: List<MusicInfo>, privileges: LongSparseArray<SongPrivilege>) {
        // Skips the call when either the songs or the privileges are empty.
        if (musics.isNotEmpty() && privileges.size() != 0) {
            PlayStateUtils.applyPrivileges(privilegeManager, musics, privileges, false)
        }
    }

    fun loadPrivileges(musics: List<MusicInfo>) {
        val songPrivilegeMap = MusicRepository.getInstance().getSongPrivilegeMap(musics)
        applyPrivileges(musics, songPrivilegeMap)
    }
}
