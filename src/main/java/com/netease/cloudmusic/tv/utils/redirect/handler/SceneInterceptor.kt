/*
 * Reads the code and scene query parameters of a routed URI. If code is present, atmosphere
 * listening is turned on and the code is stored, whether or not the request is handled afterwards.
 * A non-blank scene is saved to AppSettings and starts playback through PlayEntranceHelper,
 * completing with 200. Otherwise the request continues.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos.AtmosCodeStore
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.module.player.singlemusic.PlayerActionBuilder
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * 外部匹配播放拦截器
 */
class SceneInterceptor : UriInterceptor {

    override fun intercept(request: UriRequest, callback: UriCallback) {
        val uri = request.uri
        var scene = uri.getQueryParameter("scene")
        val code = uri.getQueryParameter("code")
        if (code != null) {
            AtmosphereListenHelper.setListenOpen(true)
            AtmosCodeStore.setAtmosCode(code)
        }
        if (scene != null) {
            // A blank scene such as " " is treated like an absent one, so the request passes
            // through and no empty scene is saved.
            if (scene.isBlank()) {
                scene = null
            }
        }
        if (scene == null) {
            callback.onNext()
        } else {
            AppSettings.setScene(scene)
            // The scene is saved before the player starts, so it is already in AppSettings when
            // startPlayParams runs.
            PlayEntranceHelper.startPlayParams(
                PlayerActionBuilder.create(
                    request.context,
                    17
                ).build()
            )

            callback.onComplete(200)
        }
    }

}
