/*
 * Decides whether a JSON response string holds at least three blocks with a non-empty creatives
 * array; null or unparsable input counts as not enough.
 */
package com.netease.cloudmusic.network.cache

import org.json.JSONObject

class CreativeBlockChecker {

    companion object CreativeCountParser {

        fun hasEnoughCreatives(data: String?): Boolean {
            if (data == null) return false
            try {
                val blocks = JSONObject(data).getJSONObject("data").getJSONArray("blockVOS")
                var totalCreatives = 0
                blocks.apply {
                    (0 until length()).forEach { position ->
                        val item = getJSONObject(position)
                        // A block counts only when creatives is present, not JSON null and has at
                        // least one entry.
                        if (item.isNull("creatives").not() && item.getJSONArray("creatives").length() > 0) {
                            totalCreatives += 1
                        }
                    }
                }
                // Blocks with creatives of sizes 2, 0 and 1 plus one null give a count of 2, so
                // the result is false.
                return totalCreatives >= 3
            } catch (e: Throwable) {
                // unparsable data counts as not having enough creatives
            }
            return false
        }
    }
}
