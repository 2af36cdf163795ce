/*
 * Wraps four zone FM endpoints (fetch, like, trash, skip) as blocking calls. Each call builds a
 * URL request, adds the zone and, only when non-empty, the param value, then executes it with a
 * private parser that turns the JSON reply into songs. Every parser passes its parsed songs to
 * MultiTrackManager.addMultiTrackFlags, which sends a second request to mark multi-track songs, so
 * one call here can make two network round trips. The like call is the only one that also reports
 * results back through a caller-supplied PageValue.
 */
package com.netease.cloudmusic.audio.player

import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PageValue
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository
import org.json.JSONObject

class FmZoneApi {

    companion object Requests {

        /**
         * Reads the top-level data array; a missing data key makes getJSONArray throw
         * JSONException rather than giving an empty list.
         */
        private class SongListParser : JsonParser<List<MusicInfo>> {
            override fun parse(json: JSONObject): List<MusicInfo> {
                return MultiTrackManager.addMultiTrackFlags(MusicRepository.parseSongs(json.getJSONArray("data"))).toMutableList()
            }
        }

        /**
         * Writes side results into value. For code 200 or 502 it writes the playlistId (0 when
         * data is absent), the code and, only when liking, the point object; for 505 it writes
         * only the code. Songs come back only for 200 or 502 with non-null songs; 505 and any
         * other code give an empty list, so code 505 with songs present still returns empty.
         */
        private class LikeResponseParser(private val value: PageValue, private val isLike: Boolean) :
            JsonParser<List<MusicInfo>> {
            override fun parse(json: JSONObject): List<MusicInfo> {
                val code = json.getInt("code")
                val datas = json.optJSONObject("data")
                when (code) {
                    200, 502 -> {
                        value.setLongValue(datas?.getLong("playlistId") ?: 0L)
                        value.setIntValue(code)
                        if (isLike && datas != null && !datas.isNull("point")) {
                            value.setObject(datas.get("point"))
                        }
                        if (datas != null && !datas.isNull("songs")) {
                            return MultiTrackManager.addMultiTrackFlags(MusicRepository.parseSongs(datas.optJSONArray("songs")))
                        }
                    }
                    505 -> {
                        value.setIntValue(code)
                    }
                }
                return emptyList()
            }
        }

        private class TrashResponseParser : JsonParser<List<MusicInfo>> {
            override fun parse(json: JSONObject): List<MusicInfo> {
                // A missing data object throws, while a null or absent songs field gives an empty
                // list.
                return if (json.getJSONObject("data").isNull("songs")) {
                    emptyList()
                } else {
                    MultiTrackManager.addMultiTrackFlags(
                        MusicRepository.parseSongs(
                            json.getJSONObject("data").getJSONArray("songs")
                        )
                    )
                }
            }
        }

        /**
         * Unlike the trash parser, there is no null check here, so a null or missing songs field
         * makes getJSONArray throw JSONException.
         */
        private class SkipResponseParser : JsonParser<List<MusicInfo>> {
            override fun parse(json: JSONObject): List<MusicInfo> {
                return MultiTrackManager.addMultiTrackFlags(
                    MusicRepository.parseSongs(
                        json.getJSONObject("data").getJSONArray("songs")
                    )
                ).toMutableList()
            }
        }

        fun fetchZoneSongs(zone: String?, params: String?): List<MusicInfo> {
            return RequestFactory.createUrlRequest("zone/fm/get")
                .addObjectParams("zone", zone)
                .apply {
                    // Null and empty params both leave the param key out of the request.
                    if (!params.isNullOrEmpty()) {
                        addObjectParams("param", params)
                    }
                }
                .addObjectParams("limit", 3)
                .execute(SongListParser())
        }

        fun likeSong(
            songId: Long,
            time: Int,
            alg: String?,
            isLike: Boolean,
            value: PageValue,
            zone: String?,
            params: String?
        ): List<MusicInfo> {
            return RequestFactory.createUrlRequest("zone/fm/like")
                .addObjectParams("zone", zone)
                .apply {
                    if (!params.isNullOrEmpty()) {
                        addObjectParams("param", params)
                    }
                }
                .addObjectParams("time", time.toString())
                .addObjectParams("songId", songId.toString())
                .addObjectParams("alg", alg)
                .addObjectParams("like", isLike.toString())
                .execute4(LikeResponseParser(value, isLike), 505, 502)
        }

        fun trashSong(
            songId: Long,
            time: Int,
            alg: String?,
            zone: String?,
            params: String?
        ): List<MusicInfo> {
            return RequestFactory.createUrlRequest("zone/fm/trash/add")
                .addObjectParams("zone", zone)
                .apply {
                    if (!params.isNullOrEmpty()) {
                        addObjectParams("param", params)
                    }
                }
                .addObjectParams("time", time.toString())
                .addObjectParams("songId", songId.toString())
                .addObjectParams("alg", alg)
                .execute(TrashResponseParser())
        }

        fun skipSong(zone: String?, time: Int, alg: String?, songId: Long, params: String?): List<MusicInfo> {
            return RequestFactory.createUrlRequest("zone/fm/skip")
                .addObjectParams("zone", zone)
                .apply {
                    if (!params.isNullOrEmpty()) {
                        addObjectParams("param", params)
                    }
                }
                .addObjectParams("time", time.toString())
                .addObjectParams("songId", songId.toString())
                .addObjectParams("alg", alg)
                .execute(SkipResponseParser())
        }
    }
}
