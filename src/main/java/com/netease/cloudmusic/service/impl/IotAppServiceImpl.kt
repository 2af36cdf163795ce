/*
 * Implements IotAppService by handing each call to a TV-side helper. URL opening goes through
 * UrlRedirector, and the reported values come from VipReport, AtmosphereListenHelper and
 * PlayerBiReporter.
 */
package com.netease.cloudmusic.service.impl

import android.content.Context
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.service.api.IotAppService
import com.netease.cloudmusic.tv.activity.TvLoginActivity
import com.netease.cloudmusic.tv.activity.controller.PlayerBiReporter
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.vipcontent.VipReport

class IotAppServiceImpl : IotAppService {
    override fun redirectUrl(context: Context, jumpUrl: String) {
        UrlRedirector.openUrl(context, jumpUrl)
    }

    override fun loginTvActivity(context: Context) {
        // Builds a router URI for the TvLoginActivity path and opens it as a string through the
        // same redirector that redirectUrl uses.
        RouterUris.uriHelper.buildUri(listOf("TvLoginActivity")).buildUpon().build().let {
            UrlRedirector.openUrl(context, it.toString())
        }
    }

    override fun isTvLoginContext(context: Context): Boolean {
        // True only when the given context is itself a TvLoginActivity.
        return context is TvLoginActivity
    }

    override fun getLogVipType(): Int {
        return VipReport.getVipType()
    }

    override fun isAtmosphereListen(): Int {
        // Turns the listen flag into 1 or 0 to fit the interface's Int return type.
        return if (AtmosphereListenHelper.isListenEnabled()) 1 else 0
    }

    override fun getPlayerStyleBIData(): String {
        return PlayerBiReporter.getPlayerBiInfo()
    }
}
