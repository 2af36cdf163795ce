/*
 * On its first batch, tries to play the single song whose id is in AppSettings.tvFmParam. That
 * song passes through block removal, audition range and playability filtering. If it is missing or
 * filtered out, the parent's batch is used instead. Every song returned after that step gets
 * trialMode from AppSettings.tvFmTrailMode.
 */
package com.netease.cloudmusic.module.player.playback2

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.AppSettings

class TrialMusicSource(service: PlayService, playType: Int, retry: Boolean) : UserFmPlayer(service, playType, retry) {

    private var musicId: Long = AppSettings.tvFmParam
    private var needFetchInfo = true
    override fun loadNextBatch(): List<MusicInfo> {
        lateinit var musics: List<MusicInfo>
        // The flag is cleared before fetching, so a failed or filtered-out fetch is never retried.
        // An id of 0 goes straight to the parent batch.
        if (needFetchInfo && musicId != 0L) {
            needFetchInfo = false
            // A thrown exception becomes null. That path returns the parent batch directly,
            // without setting trialMode.
            val musicInfo = runCatching { MusicRepository.getInstance().getMusicInfo(musicId) }.getOrNull()
            if (musicInfo == null) {
                return super.loadNextBatch()
            }
            val musicList = mutableListOf(musicInfo)
            val musicPrivilegeFilter = MusicPrivilegeFilter()
            musics = musicPrivilegeFilter.filterPlayable(applyAuditionRange(removeBlockedMusics(musicList)))
            if (musics.isEmpty()) {
                musics = super.loadNextBatch()
            }
            if (musics.isNotEmpty()) {
                musics.forEach {
                    it.trialMode = AppSettings.tvFmTrailMode
                }
            }
        } else {
            musics = super.loadNextBatch()
            if (musics.isNotEmpty()) {
                musics.forEach {
                    it.trialMode = AppSettings.tvFmTrailMode
                }
            }
        }
        return musics
    }

}
