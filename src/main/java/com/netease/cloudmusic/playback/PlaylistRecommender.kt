/*
 * Inserts one song into a new play queue, using the old AI-mode queue to choose where it goes. A
 * recommended song is placed right after the last ordinary song that came before it in the old
 * queue. A non-recommended song is appended only when the new queue has no current item. The song
 * is then sent to the client through PlayService.
 */
package com.netease.cloudmusic.playback

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.AIPlayListMusicInfo
import com.netease.cloudmusic.module.player.aimode.AiModeDataSource
import com.netease.cloudmusic.module.player.aimode.PlaylistSource
import com.netease.cloudmusic.service.IPlayService
import com.netease.cloudmusic.service.PlayService

/**
 * Inserts a song into the new play queue; a recommended song goes right after the track it follows in the old queue.
 */
object PlaylistRecommender {
    fun insertRecommend(
        aiModeDataSource: PlaylistSource<MusicInfo>?,
        newSource: PlaylistSource<MusicInfo>?,
        item: MusicInfo?,
        playbackService: IPlayService?
    ) {
        // Nothing is inserted or sent unless the old source is an AiModeDataSource and both queues
        // and the item are non-empty.
        if (aiModeDataSource !is AiModeDataSource || aiModeDataSource.items.isNullOrEmpty() || newSource == null || newSource.items.isNullOrEmpty() || item == null) {
            return
        }
        // When the item is not recommended and the new queue already has a current item, nothing
        // is inserted, but the song info is still sent below.
        if ((item as? AIPlayListMusicInfo)?.isRecommend != true) {
            if (newSource.current == null) {
                addToQueue(item, newSource, newSource.items.size)
            }
        } else {
            var baseId = -1L
            // Walks the old queue, keeping the id of the latest non-recommended song, and stops on
            // reaching the item. For example, in [A, R1, B, R2] with item R2, baseId ends as B.
            for (music in aiModeDataSource.items) {
                if ((music as? AIPlayListMusicInfo)?.isRecommend == true) {
                    if (music.id == item.getId()) break
                } else {
                    baseId = music.id
                }
            }
            var position = -1
            // If no ordinary song comes before the item, or baseId is not in the new queue,
            // position stays -1 and the item goes to index 0.
            if (baseId != -1L) {
                for (i in newSource.items.indices) {
                    if (baseId == newSource.items[i].id) {
                        position = i
                        break
                    }
                }
            }
            addToQueue(item, newSource, position + 1)
        }
        (playbackService as PlayService?)?.sendMusicInfoToClient(item, PlayService.getCurrentTime())
    }

    private fun addToQueue(item: MusicInfo, source: PlaylistSource<MusicInfo>, position: Int) {
        val staging: MutableList<MusicInfo> = ArrayList()
        staging.add(item)
        // The item is wrapped in a one-element list so mergeLists can place it at the given index.
        source.mergeLists(staging, position, null, null)
        source.getAfter(item)
    }
}
