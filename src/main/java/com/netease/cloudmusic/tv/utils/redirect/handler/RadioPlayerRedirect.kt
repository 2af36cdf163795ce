/*
 * Router interceptor that reads a resource id, a trial mode and an open-directly flag from the
 * intent-extras bundle, falling back to URI query parameters, and stores any atmosphere code it
 * finds. Direct opens pass along the chain; otherwise it starts playback itself and completes the
 * request.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import android.os.Bundle
import com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos.AtmosCodeStore
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class RadioPlayerRedirect: UriInterceptor {
    override fun intercept(uriReq: UriRequest, uriCallback: UriCallback) {
        val bundle = uriReq.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        var rid = bundle?.getString("RESOURCE_ID")?: uriReq.uri.getQueryParameter("RESOURCE_ID")
        // A present bundle returns 0 for a missing key, so the query is consulted only when there
        // is no bundle.
        var trialMode = bundle?.getInt("TRAIL_MODE")?:uriReq.uri.getQueryParameter("TRAIL_MODE")?.toInt()
        val code = uriReq.uri.getQueryParameter("code")
        if (code != null) {
            AtmosphereListenHelper.setListenOpen(true)
            AtmosCodeStore.setAtmosCode(code)
        }
        var openDirect = bundle?.getBoolean("radioOpenDirectly") ?: uriReq.uri.getQueryParameter("radioOpenDirectly")?.toBoolean()
        if (openDirect == true) {
            uriCallback.onNext()
            return
        }
        NewTvRadioPlayerActivity.playMusicById(uriReq.context, rid,trialMode)
        // Completing with 200 stops the chain here.
        uriCallback.onComplete(200)
    }
}
