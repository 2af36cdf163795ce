package com.netease.cloudmusic.playlist

import android.content.Context
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.sankuai.waimai.router.core.UriRequest

/**
 * Opens the detail page of a playlist through the router, as the playlist cards do.
 */
object PlaylistRouter {

    fun openPlaylist(context: Context, playlistId: Long) {
        val request = UriRequest(context, RouterUris.uriHelper.build(listOf("playlist/detail")))
        request.putExtra("LIST_ID", playlistId)
        KRouter.route(request)
    }
}
