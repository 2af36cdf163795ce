/*
 * Turns a routed URI that carries a sourceId query parameter into a playback start; a URI without
 * one goes to the next handler. It builds a one-song playlist that holds only a placeholder song,
 * tagged with source info made from sourceId, sourceType and sourceName. The playlist is set to
 * autoplay and handed to PlayEntranceHelper through a PlayerActionBuilder, then the request
 * completes with 200.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.fmlike.createPlaceholderSong
import com.netease.cloudmusic.module.player.fmlike.createPlayExtraInfo
import com.netease.cloudmusic.module.player.fmlike.sourceTypeOf
import com.netease.cloudmusic.module.player.singlemusic.PlayerActionBuilder
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class PlaySourceInterceptor: UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        val uri = request.uri
        val sourceId = uri.getQueryParameter("sourceId")
        val sourceType = uri.getQueryParameter("sourceType")
        val sourceName = uri.getQueryParameter("sourceName")
        // Only sourceId is required. A missing sourceType or sourceName is passed on as null, and
        // sourceType is first converted by sourceTypeOf.
        if (sourceId == null) {
            callback.onNext()
            return
        }
        val musicList = ArrayList<MusicInfo>()
        val source = createPlayExtraInfo(sourceId, sourceType.sourceTypeOf(), sourceName)
        val placeholderSong = createPlaceholderSong()
        // The same source object is attached to the placeholder song, the playlist and the player
        // action.
        placeholderSong.musicSource = source
        musicList.add(placeholderSong)
        val list = PlaylistBuilder.builder(musicList)
            .playExtraInfo(source)
            .autoPlay(true)
            .build()
        PlayEntranceHelper.startPlayParams(PlayerActionBuilder.create(request.context, 16)
            .musicHelper(list)
            .playExtraInfo(source)
            .build())

        callback.onComplete(200)
    }

}
