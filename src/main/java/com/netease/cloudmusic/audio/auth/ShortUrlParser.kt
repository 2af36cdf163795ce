/*
 * Returns data.shortUrl from a code-200 response; a non-200 code or missing data returns "", and
 * an absent shortUrl also gives "" through optString.
 */
package com.netease.cloudmusic.audio.auth

import com.netease.cloudmusic.network.callback.JsonParser
import org.json.JSONObject

object ShortUrlParser : JsonParser<String> {
    override fun parse(response: JSONObject): String {
        if (response.optInt("code") == 200) {
            val data = response.optJSONObject("data")
            data?.let {
                return it.optString("shortUrl")
            }
        }
        return ""
    }
}
