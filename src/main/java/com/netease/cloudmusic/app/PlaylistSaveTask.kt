/*
 * A Runnable that saves a playlist and its song privilege array to the local music store under the
 * current user. The paging source queues it on LoadingTask when a fetched playlist has isMyStarPL
 * set.
 */
package com.netease.cloudmusic.app

import androidx.collection.LongSparseArray
import com.netease.cloudmusic.database.LocalMusicRepository
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.session2.SessionManager

internal class PlaylistSaveTask constructor(
    private val list: PlayList,
    private val array: LongSparseArray<SongPrivilege>?,
) : Runnable {
    override fun run() {
        LocalMusicRepository.getInstance()
            .savePlaylist(
                list,
                true,
                SessionManager.getInstance().userId2,
                array
            )
    }
}
