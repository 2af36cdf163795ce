/*
 * Holds a hint's summary text and a raw extra string, and exposes extra as a JSONObject that is
 * parsed on first read and cached.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.base.LogUtil
import org.json.JSONException
import org.json.JSONObject

data class HintData(
        val summary: String?,
        val extra: String? = null
) : INoProguard {
    companion object {
        private const val serialVersionUID = -489115937669L

        fun fromJson(json: JSONObject?): HintData? {
            if (json == null) return null

            val summary = json.parseString("summary")
            val extra = json.parseString("extra")
            return HintData(summary, extra)
        }
    }

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy, and a copied instance
     * parses again.
     */
    private var extraJO: JSONObject? = null

    val extraJSON: JSONObject?
        get() {
            if (extra == null) return null
            if (extraJO == null) {
                try {
                    extraJO = JSONObject(extra)
                } catch (e: JSONException) {
                    LogUtil.e("Hint#HintData", "parse expected json extra failed, original data = $extra")
                    // A failed parse is not cached, so every later read of extraJSON retries and
                    // logs again.
                    return null
                }
            }

            return extraJO
        }
}
