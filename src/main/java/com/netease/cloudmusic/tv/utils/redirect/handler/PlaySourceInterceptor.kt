package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.fmlike.FmLikeUtils
import com.netease.cloudmusic.module.player.singlemusic.PlayerActionBuilder
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * Starts playback of the source given by the sourceId, sourceType and sourceName query parameters.
 */
class PlaySourceInterceptor: UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        val uri = request.uri
        val sourceId = uri.getQueryParameter("sourceId")
        val sourceType = uri.getQueryParameter("sourceType")
        val sourceName = uri.getQueryParameter("sourceName")
        // Without sourceId the request passes on; sourceType and sourceName may still be null
        // here.
        if (sourceId == null) {
            callback.onNext()
            return
        }
        val musicList = ArrayList<MusicInfo>()
        val source = FmLikeUtils.createPlayExtraInfo(sourceId, FmLikeUtils.sourceTypeOf(sourceType), sourceName)
        // The URI carries no tracks, so the playlist is a single placeholder song tagged with the
        // source.
        val placeholderSong = FmLikeUtils.createPlaceholderSong()
        placeholderSong.musicSource = source
        musicList.add(placeholderSong)
        val list = PlaylistBuilder.of(musicList)
            .setSource(source)
            .setAutoPlay(true)
            .build()
        PlayEntranceHelper.startPlayParams(PlayerActionBuilder.obtain(request.context, 16)
            .setPlaylist(list)
            .setExtra(source)
            .build())

        callback.onComplete(200)
    }

}
