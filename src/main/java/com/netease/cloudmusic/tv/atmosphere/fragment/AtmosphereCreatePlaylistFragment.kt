/*
 * Lists the playlists the signed-in user created. loadPlaylists requests the user's playlists with
 * the session's user id and passes the response to PlaylistParser. The parser turns the JSON into
 * PlaylistSimple items tagged with the response's trace id and keeps entries only up to the first
 * subscribed one.
 */
package com.netease.cloudmusic.tv.atmosphere.fragment

import android.os.Bundle
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import org.json.JSONObject

class AtmosphereCreatePlaylistFragment : AtmosphereSourceListFragmentBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tv_create)
    }

    override fun getApiPath() = "user/playlist"

    override fun getReportSpm(): String = "icreated_songlist"

    /**
     * Asks for up to 1000 playlists from offset 0 in a single call, so anything past that limit is
     * not loaded.
     */
    override fun loadPlaylists(): List<PlaylistSimple> =
        ApiClient.newRequest(getApiPath())
            .addObjectParams("uid", Session.getInstance().getUserId().toString(), "limit", "1000", "offset", "0", "version", "0", "includeVideo", "true")
            .execute(PlaylistParser)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object PlaylistParser : JsonParser<List<PlaylistSimple>> {
        override fun parse(json: JSONObject?): List<PlaylistSimple>? {
            // The trace id is read once and copied onto every playlist, and it stays null when the
            // key is missing or JSON null.
            val xTraceId = json?.run {
                if (!isNull("xHeaderTraceId"))
                    getString("xHeaderTraceId")
                else null
            }
            if (!json?.isNull("playlist")!!) {
                val da = json.getJSONArray("playlist")
                val list = arrayListOf<PlaylistSimple>()
                for (i in 0 until da.length()) {
                    da.getJSONObject(i).apply {
                        // Stops at the first subscribed entry and returns only what came before
                        // it; for example, own, own, subscribed, own gives the first two.
                        if (optBoolean("subscribed")) {
                            // 之后都是收藏歌单
                            return list
                        }
                        list.add(
                            PlaylistSimple(
                                optLong("id"),
                                optLong("playCount"),
                                optString("coverImgUrl"),
                                specialType = optInt("specialType"),
                                name = optString("name"),
                            ).apply {
                                xHeaderTraceId = xTraceId
                            }
                        )
                    }
                }
                return list
            }
            // A missing or null playlist array yields null rather than an empty list.
            return null
        }
    }
}
