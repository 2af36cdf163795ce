/*
 * Registers one completion callback with the IoT client. When it fires, it reports to
 * VoiceLoginTracker and opens the TvLoginActivity route.
 */
package com.netease.cloudmusic.iot

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.common.IIotClient
import com.netease.cloudmusic.iot.common.IotCallback
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.utils.redirect.handler.VoiceLoginTracker

object IotClientRegistrar {
    fun registerClientCallback() {
        // If no service is stored under "iotClient", or the stored one is not an IIotClient, the
        // safe cast gives null and no callback is registered.
        val iIotClient = ServiceFacade.get("iotClient") as? IIotClient
        iIotClient?.registerCallback(object : IotCallback {
            override fun onComplete() {
                VoiceLoginTracker.report(false, "")
                UrlRedirector.openRoute(NeteaseMusicApplication.getInstance(), "TvLoginActivity")
            }
        })
    }
}
