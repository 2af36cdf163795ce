/*
 * Turns on the TV skip-task flag through TvSpUtils for any URI routed here and completes with 200,
 * without reading the request.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest

class SettingEnableHandler: UriHandler() {
    override fun shouldHandle(request: UriRequest) = true

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        TvSpUtils.setTvSkipTask(true)
        callback.onComplete(200)
    }
}
