/*
 * Handles JSON results for request id -462 by routing to a verification page, passing the url, the
 * block text, urlAutoOpen and the raw data object. When the app is in the background, the result
 * is held in volatile fields and replayed by the foreground listener registered in the
 * constructor. Only one pending result is kept, so a newer background result overwrites an older
 * one.
 */
package com.netease.cloudmusic.core.security

import android.app.Activity
import android.content.Intent
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest as RouteRequest
import com.netease.cloudmusic.network.callback2.JsonResultListener
import org.json.JSONObject

/**
 * 验证页面Handler（风控验证）
 */
class VerifyRedirectHandler : JsonResultListener {

    private val appGroundManager = ServiceFacade.get(IAppGroundManager::class.java)

    @Volatile
    private var pendingUrl = ""
    @Volatile
    private var pendingMsg = ""
    @Volatile
    private var pendingData = ""
    @Volatile
    private var pendingUrlAutoOpen: Int = 0

    /**
     * The listener is registered once per instance when it is constructed, and this class never
     * removes it.
     */
    init {
        appGroundManager.addAppGroundListener(object : AppGroundListener {
            override fun onAppBackground(activity: Activity?) {
            }

            override fun onAppForeground(activity: Activity?) {
                // Copies and then clears the pending fields before opening the page, so each
                // stored result is replayed at most once. With nothing pending, all values are
                // empty or 0 and openVerifyPage does nothing.
                val url = pendingUrl
                val msg = pendingMsg
                val data = pendingData
                val urlAutoOpen = pendingUrlAutoOpen
                pendingUrl = ""
                pendingMsg = ""
                pendingData = ""
                pendingUrlAutoOpen = 0
                openVerifyPage(url, msg, data, urlAutoOpen)
            }
        })
    }

    override fun getRequestIds(): Set<Int> {
        return setOf(-462)
    }

    override fun onJsonResult(code: Int, result: JSONObject) {
        // getJSONObject throws JSONException if "data" is missing. A missing or null url or
        // blockText becomes "", and optInt defaults urlAutoOpen to 0.
        val data = result.getJSONObject("data")
        val url = if (data.isNull("url")) "" else data.getString("url")
        val msg = if (data.isNull("blockText")) "" else data.getString("blockText")
        val urlAutoOpen = data.optInt("urlAutoOpen")
        val dataStr = data.toString()
        if (appGroundManager.isForeground()) {
            openVerifyPage(url, msg, dataStr, urlAutoOpen)
        } else {
            pendingUrl = url
            pendingMsg = msg
            pendingData = dataStr
            pendingUrlAutoOpen = urlAutoOpen
        }
    }

    private fun openVerifyPage(url: String, msg: String, data: String, urlAutoOpen: Int) {
        // Routes only when there is a url or a message to show. The request is built on the
        // application context rather than on an activity, which is why the new-task flag is added.
        if (url.isNotEmpty() || msg.isNotEmpty()) {
            ServiceFacade.get(IRouter::class.java).route(
                RouteRequest(ApplicationWrapper.getInstance(), "orpheus://security/verify")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putString("url", url)
                    .putString("msg", msg)
                    .putString("data", data)
                    .putInt("urlAutoOpen", urlAutoOpen)
                    .setRequestCode(3)
            )
        }
    }
}
