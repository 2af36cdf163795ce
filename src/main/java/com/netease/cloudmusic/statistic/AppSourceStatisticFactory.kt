/*
 * Wraps a statistic logger so JSON events get a default appsource before being forwarded; JvmName
 * exposes wrap to Java as a static method of AppSourceStatisticFactory.
 */
@file:JvmName("AppSourceStatisticFactory")

package com.netease.cloudmusic.statistic

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.StatisticLogger

// Fills in a default app source when the logged JSON has none
fun wrap(stub: StatisticLogger): StatisticLogger {
    return object : DelegatingStatisticStub(stub) {
        override fun logJSON(event: String?, fastJson: JSONObject?) {
            if (fastJson != null) {
                val appSource = fastJson.getString("appsource")
                // A missing or blank value is replaced in the caller's own JSON object.
                if (appSource.isNullOrBlank()) {
                    fastJson.put("appsource", "andrtv")
                }
            }
            super.logJSON(event, fastJson)
        }
    }
}
