/*
 * Routes the request to the player when PlayService reports real playback; otherwise it opens
 * MainActivity. Either way, it reports HTTP 200 to the router callback.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import android.content.Intent
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.net.HttpURLConnection

class PlayingRedirectHandler : UriHandler() {
    /**
     * Every request is accepted, so any URI dispatched to this handler reaches handleInternal.
     */
    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        if (PlayService.isRealPlaying()) {
            PlayEntranceHelper.playCurrentPlaying(request.context)
        } else {
            val intent = Intent(request.context, MainActivity::class.java)
            request.context.startActivity(intent)
        }
        callback.onComplete(HttpURLConnection.HTTP_OK)
    }
}
