/*
 * Parses a paged program-list response into a ProgramListResultVO. Every program is tagged with
 * the response's trace id, and the paging fields are read from data. A missing or null data parses
 * to null, which fetchProgramsByRadio passes on unchanged.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.tv.podcast.detail.bean.ProgramListResultVO

import org.json.JSONException
import org.json.JSONObject

object ProgramListParser : JsonParser<ProgramListResultVO> {
    @Throws(JSONException::class)
    override fun parse(json: JSONObject): ProgramListResultVO? {
        if (!json.isNull("data")) {
            val programs = ArrayList<Program>()
            val dataObj = json.getJSONObject("data")
            // If data has no programs array, this throws JSONException.
            val programArray = dataObj.getJSONArray("programs")
            // A missing or null xHeaderTraceId becomes an empty string, so parsed programs never
            // get a null trace id.
            val xHeaderTraceId = if (!json.isNull("xHeaderTraceId")) {
                json.getString("xHeaderTraceId")
            } else {
                ""
            }
            for (i in 0 until programArray.length()) {
                val program = MusicRepository.parseProgram(programArray.getJSONObject(i))
                program?.xHeaderTraceId = xHeaderTraceId
                // Entries that parseProgram returns null for are skipped.
                program?.let {
                    programs.add(it)
                }
            }

            // When keys are absent the defaults are asc true, count 0, more false and an empty
            // cursor; this asc default differs from ProgramItemsParser's false.
            val asc = dataObj.optBoolean("asc", true)
            val count = dataObj.optLong("count", 0)
            val more = dataObj.optBoolean("more", false)
            val cursor = dataObj.optString("cursor", "")

            return ProgramListResultVO(programs, asc, count, more, cursor)
        }
        return null
    }
}
