/*
 * Holds a resource-exposure hint taken from a batched JSON response, where the entry sits under
 * the request path as its key. parse fills resExposureConfig and logInfo only for a code 200 entry
 * whose data has a title, actionTitle and url; otherwise earlier values stay as they were.
 * isAvailable then requires those three to be non-empty.
 */
package com.netease.cloudmusic.meta

import org.json.JSONException
import org.json.JSONObject

data class PlayerCommonHintInfo(
    var resExposureConfig: ResExposureConfig? = null,
    var logInfo: String? = null
) {

    companion object {
        const val HINT_REQUEST_KEY = "/api/resource-exposure/config"
    }

    val isAvailable: Boolean
        get() {
            return resExposureConfig?.let {
                !it.title.isNullOrEmpty() && !it.actionTitle.isNullOrEmpty() && !it.url.isNullOrEmpty()
            } ?: false
        }

    fun parse(jsonResult: JSONObject) {
        try {
            // A missing entry leaves the fields untouched; a missing or non-integer code throws
            // JSONException, which is caught and printed.
            val data = jsonResult.optJSONObject(HINT_REQUEST_KEY)
            data?.let {
                //json对象中code值有null或data值有null都属于无效内容
                val code = data.getInt("code")
                val dataJsonObj = if (!data.isNull("data")) data.optJSONObject("data") else null
                if (code == 200 && dataJsonObj != null) {
                    // Explicit JSON nulls become Kotlin null here; empty strings still pass this
                    // check and are rejected only by isAvailable.
                    val title = if (!dataJsonObj.isNull("title")) dataJsonObj.optString("title") else null
                    val actionTitle = if (!dataJsonObj.isNull("actionTitle")) dataJsonObj.optString("actionTitle") else null
                    val url = if (!dataJsonObj.isNull("url")) dataJsonObj.optString("url") else null
                    if (title != null && actionTitle != null && url != null) {
                        resExposureConfig = ResExposureConfig().apply {
                            this.title = title
                            this.actionTitle = actionTitle
                            this.url = url
                            this.resourceType = dataJsonObj.optString("resourceType")
                        }
                        logInfo = dataJsonObj.optString("logInfo")
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
