package com.netease.cloudmusic.nocopyright

import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.SettingsStore
import org.json.JSONException
import org.json.JSONObject

object OverseasRcmdLimiter {

    @Volatile
    private var fetchScheduled = false

    private var isDomestic: Boolean = false

    @JvmStatic
    fun isOverseasRcmdLimitEnabled(): Boolean {
        // With the limit switched off, recommendations are always allowed
        if (SettingsStore.getValue(
                false, "true",
                "nocopyright_overseas_rcmd_limit_enable"
            ) != "true"
        ) {
            return true
        }
        // Returns false until a fetch sets the flag; once the flag is true, no further fetches are
        // scheduled.
        if (!isDomestic) {
            scheduleFetch()
        }
        return isDomestic
    }

    @JvmStatic
    fun fetchDomesticFlag() {
        try {
            val result =
                (RequestFactory.createUrlRequest("song/enhance/location/info")
                    .addObjectParams("userId", SessionManager.getInstance().userId2) as ApiRequest)
                    .executeForString()
            if (result != null) {
                val json = JSONObject(result)
                // A missing field reads as false, and network or JSON errors leave the previous
                // value.
                this.isDomestic = json.optBoolean("domestic", false)
            }
        } catch (e: NetworkException2) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun scheduleFetch() {
        if (fetchScheduled) return
        fetchScheduled = true
        ThreadUtils.submitRunnable(LocationFetchRunnable)
    }

    private object LocationFetchRunnable : Runnable {
        override fun run() {
            try {
                fetchDomesticFlag()
            } finally {
                // Cleared in finally so that a failed fetch can be retried on the next check.
                fetchScheduled = false
            }
        }
    }
}
