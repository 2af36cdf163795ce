package com.netease.cloudmusic.tv.utils.redirect.playback.favorite

import androidx.collection.LongSparseArray
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.PlayStateUtils

class FavoriteSongsTask protected constructor() : LoadingTask<Void, Void, PlayList>(null) {

    override fun realDoInBackground(vararg params: Void?): PlayList? {
        throw AbstractMethodError()
    }

    override fun realOnPostExecute(result: PlayList?) {
        throw AbstractMethodError()
    }

    companion object {
        fun loadSongs(id: Long): List<MusicInfo> {
            // getPlayListDetail fills this array, and applyPrivileges then writes it onto the
            // songs before they are filtered.
            val privileges: LongSparseArray<SongPrivilege> = LongSparseArray<SongPrivilege>()
            val playList = MusicRepository.getInstance().getPlayListDetail(id, 0, null, null, privileges, null)
            if (playList != null) {
                val songs = playList.getMusics()
                PlayStateUtils.applyPrivileges(null, songs, privileges, true)
                return MusicPrivilegeFilter().filterCopyrighted(songs).also {
                    playList.setMusics(it)
                }
            } else {
                // A null detail result gives an empty list, so the caller's playlist ends up with
                // no songs rather than null.
                return emptyList()
            }
        }
    }
}
