/*
 * Forwards refreshed AB test JSON to AbTestManagerImpl as remote config; a JSONException is
 * printed and swallowed, so the refresh caller never sees it.
 */
package com.netease.cloudmusic.audio.startup

import com.netease.cloudmusic.abtest2.RefreshCallback
import com.netease.cloudmusic.abtest.AbTestManagerImpl
import org.json.JSONArray
import org.json.JSONException

object AbTestDataCallback: RefreshCallback {
    override fun onRefresh(json: JSONArray) {
        try {
            AbTestManagerImpl.getInstance().fetchRemoteConfig(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
