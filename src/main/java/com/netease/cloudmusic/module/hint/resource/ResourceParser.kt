/*
 * Turns a response JSON into a HintResource. It builds the hints from data.hints, stamping each
 * with the top-level xHeaderTraceId, and reads data.fixedActions and data.exclusivePositionCodes
 * as string lists.
 */
package com.netease.cloudmusic.module.hint.resource

import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.meta.HintResource
import com.netease.cloudmusic.network.callback.JsonParser
import org.json.JSONObject

 object ResourceParser : JsonParser<HintResource> {

    override fun parse(json: JSONObject): HintResource {
        val hints = ArrayList<Hint>()
        val fixedActions = ArrayList<String>()
        val exclusivePositionCodes = ArrayList<String>()

        // A missing data object yields three empty lists.
        val data = json.optJSONObject("data") ?: return HintResource(hints, fixedActions, exclusivePositionCodes)

        val traceId = json.optString("xHeaderTraceId")

        data.optJSONArray("hints")?.run {
            for (i in 0 until length()) {
                // Entries that are not objects are skipped, and hints for which Hint.fromJson
                // returns null are dropped.
                val hintJson = optJSONObject(i) ?: continue
                val hint = Hint.fromJson(hintJson)
                hint?.let {
                    hint.traceId = traceId
                    hints.add(hint)
                }
            }
        } ?: return HintResource(hints, fixedActions, exclusivePositionCodes)

        data.optJSONArray("fixedActions")?.run {
            for (i in 0 until length()) {
                // Each array element is read as a string.
                val code = optString(i) ?: continue
                fixedActions.add(code)
            }
        }

        data.optJSONArray("exclusivePositionCodes")?.run {
            for (i in 0 until length()) {
                val code = optString(i) ?: continue
                exclusivePositionCodes.add(code)
            }
        }

        return HintResource(hints, fixedActions, exclusivePositionCodes)
    }
}
