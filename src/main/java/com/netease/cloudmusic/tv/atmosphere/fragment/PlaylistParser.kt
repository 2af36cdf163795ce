/*
 * Turns a playlist response into a list of PlaylistSimple. It walks the data.playlist array and
 * builds one item from each element. The top-level xHeaderTraceId is copied onto every item. If
 * data or playlist is absent or null, it returns null; if the array is empty, it returns an empty
 * list.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.network.callback.JsonParser
import org.json.JSONException
import org.json.JSONObject

object PlaylistParser : JsonParser<List<PlaylistSimple>> {
    @Throws(JSONException::class)
    override fun parse(obj: JSONObject): MutableList<PlaylistSimple>? {
        // If the trace id is absent or null, every item gets a null trace id.
        val xHeaderTraceId = if (!obj.isNull("xHeaderTraceId")) obj.getString("xHeaderTraceId") else null
        if (!obj.isNull("data")) {
            val data = obj.getJSONObject("data")
            if (!data.isNull("playlist")) {
                val jPlaylists = data.getJSONArray("playlist")
                val playlists: MutableList<PlaylistSimple> = ArrayList()
                var i = 0
                val count = jPlaylists.length()
                while (i < count) {
                    val jPlaylist = jPlaylists.getJSONObject(i)
                    // The opt getters give 0 or an empty string for a missing field instead of
                    // throwing, but getJSONObject throws JSONException when an element is not an
                    // object.
                    playlists.add(PlaylistSimple(jPlaylist.optLong("id"), jPlaylist.optLong("playCount"), jPlaylist.optString("coverImgUrl"),
                        name = jPlaylist.optString("name")).apply { 
                            this.xHeaderTraceId = xHeaderTraceId
                    })
                    i += 1
                }
                return playlists
            }
        }
        return null
    }
}
