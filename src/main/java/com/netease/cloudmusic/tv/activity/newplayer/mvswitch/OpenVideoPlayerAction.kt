/*
 * Opens the video player route with the starting video id, a fixed type of 3, the full video list
 * and an empty channel id.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import android.content.Context
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.sankuai.waimai.router.core.UriRequest

internal object OpenVideoPlayerAction {
    fun route(context: Context, videoId: String, videoList: List<VideoBean>) {
        val uri = RouterUris.build(listOf("videoplayer"))
        KRouter.route(
            UriRequest(context, uri)
                .putExtra("VIDEO_ID", videoId)
                .putExtra("VIDEO_TYPE", 3)
                .putExtra("VIDEO_LIST", ArrayList(videoList))
                .putExtra("VIDEO_CHANNEL_ID", "")
        )
    }
}
