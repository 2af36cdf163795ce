/*
 * An FM player that sends every batch load and every like, skip and trash request to FmZoneApi.
 * Each call passes "HORIZONTAL" and the userId taken from AppSettings.fmParam. setPlayParams
 * checks that setting again before each playback setup. The play type and the log tag depend on
 * whether userId is empty.
 */
package com.netease.cloudmusic.module.player.playback2

import com.netease.cloudmusic.audio.player.FmZoneApi
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PageValue
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.AppSettings
import java.io.Serializable

class IotFmSource(service: PlayService, playType: Int, retry: Boolean) : UserFmPlayer(service, playType, retry) {

    /**
     * Read once at construction and refreshed only in setPlayParams, so every FmZoneApi call uses
     * the value seen at the last setPlayParams.
     */
    private var userId: String? = AppSettings.fmParam

    override fun setPlayParams(
        musics: Serializable?,
        musicIds: PlayExtraInfo?,
        playMusicId: Int,
        startPosition: Int,
        endPosition: Int,
        isTxMusic: Boolean,
        isForceReload: Boolean
    ): FmPlayer<*> {
        // The queue is cleared before the parent setup runs, so the parent starts from empty
        // music, currentMusic and nextMusic instead of songs fetched for the old userId.
        if (userId != AppSettings.fmParam) {
            // the fm param changed, so the queued musics belong to another source
            this.musics?.clear()
            currentMusic = null
            nextMusic = null
            userId = AppSettings.fmParam
        }
        return super.setPlayParams(musics, musicIds, playMusicId, startPosition, endPosition, isTxMusic, isForceReload)
    }

    override fun loadNextBatch(): List<MusicInfo> {
        return FmZoneApi.fetchZoneSongs("HORIZONTAL", userId)
    }

    override fun requestRecommendMusics(
        musicId: Long,
        limit: Int,
        playSource: String?,
        isTxFm: Boolean,
        pageValue: PageValue
    ): List<MusicInfo> {
        return FmZoneApi.likeSong(musicId, limit, playSource, !isTxFm, pageValue, "HORIZONTAL", userId)
    }

    override fun requestMusicsByType(musicId: Long, limit: Int, playSource: String?): List<MusicInfo> {
        return FmZoneApi.skipSong("HORIZONTAL", limit, playSource, musicId, userId)
    }

    override fun requestMusicsByTag(musicId: Long, limit: Int, playSource: String?): List<MusicInfo> {
        return FmZoneApi.trashSong(musicId, limit, playSource, "HORIZONTAL", userId)
    }

    override fun getPlayType(): Int {
        // A null or empty userId gives 6, any other value gives 17.
        return if (userId.isNullOrEmpty()) 6 else 17;
    }

    override fun getPlayTypeForLog(musicIds: PlayExtraInfo?): String? {
        if (userId.isNullOrEmpty()) {
            return "iot_userfm"
        } else {
            // For example, userId "abc" gives "iot_userfm_abc".
            return "iot_userfm_$userId"
        }
    }
}
