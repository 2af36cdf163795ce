/*
 * Parses a JSON response into a list of programs. Each program is stamped with the response's
 * sort-order flag and its own alg. A response without data parses to an empty list.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ProgramItemsParser : JsonParser<List<Program>> {
    @Throws(JSONException::class)
    override fun parse(json: JSONObject): List<Program> {
        // If data is present but has no list array, getJSONArray throws JSONException.
        if (!json.isNull("data")) {
            val jBase: JSONObject = json.getJSONObject("data")
            val array: JSONArray = jBase.getJSONArray("list")
            // 升降序标识
            val isAsc = jBase.optBoolean("asc")
            val programs: MutableList<Program> = mutableListOf()
            for (i in 0 until array.length()) {
                val program = MusicRepository.parseProgram(array.getJSONObject(i))
                // Entries for which parseProgram returns null are dropped.
                program?.let {
                    // optBoolean gives false when data has no asc key, so radios are then marked
                    // descending.
                    it.radio?.also {
                        it.isAsc = isAsc
                    }
                    // Copies the program's alg onto its main song, if it has one.
                    it.mainSong?.alg = it.alg
                    programs.add(it)
                }
            }
            return programs
        }
        return emptyList()
    }
}
