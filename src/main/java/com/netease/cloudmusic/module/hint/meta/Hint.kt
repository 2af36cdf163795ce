/*
 * Models one hint and builds it from JSON. The nested position, template and data objects are
 * handed to their own fromJson methods, each of which yields null when its object is absent.
 * Parsing never fills traceId.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard
import org.json.JSONObject

data class Hint(
        val code: String,
        val template: HintTemplate? = null,
        val position: HintPosition? = null,
        val data: HintData? = null,
        var traceId: String? = null
) : INoProguard {
    companion object {
        private const val serialVersionUID: Long = -20L

        @JvmStatic
        fun fromJson(json: JSONObject?): Hint? {
            if (json == null) return null

            // A hint with a missing or JSON-null code is dropped entirely, and fromJson returns
            // null.
            val code = json.parseString("code") ?: return null

            val positionJson = json.optJSONObject("position")
            val templateJson = json.optJSONObject("template")
            val dataJson = json.optJSONObject("data")

            val position = HintPosition.fromJson(positionJson)
            val hintTemplate = HintTemplate.fromJson(templateJson)
            val data = HintData.fromJson(dataJson)
            return Hint(code, hintTemplate, position, data)
        }
    }

    fun canActiveNextContainer(): Boolean {
        // False unless data's extra parses as JSON and holds notifyNextExclusivePosition as true;
        // optBoolean also accepts the string "true".
        return data?.extraJSON?.optBoolean("notifyNextExclusivePosition") ?: false
    }
}
