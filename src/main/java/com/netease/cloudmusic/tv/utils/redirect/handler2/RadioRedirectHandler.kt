/*
 * Opens the radio player screen and then completes the router callback with HTTP 200. When
 * PlayService reports that radio playback is already under way, the opening is posted to the main
 * looper one second later instead of happening at once.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.net.HttpURLConnection

class RadioRedirectHandler : UriHandler() {
    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    private fun openRadioPlayer(request: UriRequest, callback: UriCallback) {
        NewTvRadioPlayerActivity.play(request.context)
        callback.onComplete(HttpURLConnection.HTTP_OK)
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        // 正在播放私人漫游时，延迟 1000ms 后再打开电台播放界面
        if (PlayService.isPlayingRadio()) {
            // The Handler is bound to the main looper, so the delayed launch runs on the main
            // thread whatever thread called handleInternal.
            Handler(Looper.getMainLooper()).postDelayed({
                openRadioPlayer(request, callback)
            }, 1000)
        } else {
            openRadioPlayer(request, callback)
        }
    }
}
