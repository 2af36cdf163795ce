/*
 * Stops routing when isHisense() is true and HGameSdk reports the user is not logged in, and opens
 * the membership/HisenseInitActivity route instead. In every other case the request continues
 * unchanged.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import com.welrevan.sdk.HGameSdk
import com.netease.cloudmusic.iot.device.isHisense
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.IotLogger
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * 海信平台拦截器
 *
 */
class HisenseInitInterceptor : UriInterceptor {

    override fun intercept(uriReq: UriRequest, callback: UriCallback) {
        IotLogger.verbose("HisenseInitActivity", "拦截器:${HGameSdk.getInstance().isLoggedIn()}")
        // Devices where isHisense() is false and users who are already logged in both pass
        // straight through.
        if (!isHisense() || HGameSdk.getInstance().isLoggedIn()) {
            callback.onNext()
            return
        }
        //海信平台且 HGameSdk 状态为 false 时，跳转到 HisenseInitActivity
        val realUri = RouterUris.uriHelper.buildUri(
            listOf("membership/HisenseInitActivity")
        ).buildUpon().build()
        // The original request is dropped here. A new URL is opened and the chain is completed
        // with 200, so later handlers never see the request.
        UrlRedirector.openUrl(uriReq.context, realUri.toString())
        callback.onComplete(200)
    }

}
