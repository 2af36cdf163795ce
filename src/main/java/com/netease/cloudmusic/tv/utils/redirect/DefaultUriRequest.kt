package com.netease.cloudmusic.tv.utils.redirect

import android.app.Activity
import com.sankuai.waimai.router.components.UriSourceTools
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

/**
 * Hands the URI an outside app opened this app with (the activity's intent data, with its extras)
 * to the router as an external request; the listener hears how it ended.
 */
object DefaultUriRequest {
    @JvmStatic
    fun start(activity: Activity, listener: OnCompleteListener?) {
        val request = UriRequest(activity, activity.intent?.data)
        activity.intent?.extras?.let { request.extras.putAll(it) }
        request.from(UriSourceTools.FROM_EXTERNAL).onComplete(listener).start()
    }
}
