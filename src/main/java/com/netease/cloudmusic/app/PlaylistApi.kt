/*
 * Builds and parses the HTTP requests for playlist paging, high-quality playlists, recommended
 * songs, song and playlist details, square tabs and play counts. Each fetch chains parameters on a
 * RequestFactory request, then hands the JSON to a JsonParser. Playlists are read with a Moshi
 * list adapter, and songs through MetaParser, which then gets privileges, banned flags, MV info
 * and show numbers added. Paging state belongs to the caller and is written back by the parsers:
 * the mutable loadedIds list, and the cursor and hasMore of a PlaylistQuery.
 */
package com.netease.cloudmusic.app

import androidx.collection.LongSparseArray
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.MusicExtraInfo
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.utils.JsonUtils
import com.squareup.moshi.Types
import org.json.JSONArray
import org.json.JSONObject

object PlaylistApi {

    /**
     * With an empty loadedIds, this calls the category-list endpoint and appends every id from
     * data.playlistIds to loadedIds. Later calls fetch details only for loadedIds from offset to
     * offset + realLimit. The parser yields null when data or playlists is missing.
     */
    fun fetchPlaylistPage(
        category: String?,
        offset: Int,
        limit: Int,
        loadedIds: MutableList<String>,
        topIds: String,
        positionCode: String?
    ): List<PlaylistSimple>? = if (loadedIds.isEmpty()) {
        RequestFactory.createUrlRequest("playlist/tv/category/list")
            .addObjectParams("limit", limit)
            .addObjectParams("positionCode", positionCode)
            .apply {
                // cat takes precedence, so topIds is sent only when category is null.
                if (category != null) {
                    addObjectParams("cat", category)
                } else {
                    addObjectParams("topIds", topIds)
                }
            }.parseResponse(object : JsonParser<List<PlaylistSimple>> {
                override fun parse(json: JSONObject): List<PlaylistSimple>? {
                    if (!json.isNull("data")) {
                        val data = json.getJSONObject("data")
                        if (!data.isNull("playlistIds")) {
                            val jsonIds = data.getJSONArray("playlistIds")
                            for (index in 0 until jsonIds.length()) {
                                // Ids are appended to the caller's list as strings, whatever their
                                // JSON type, which lets the paging source see the full id set
                                // after this first page.
                                loadedIds.add(jsonIds[index].toString())
                            }
                        }
                        if (!data.isNull("playlists")) {
                            val jsonPlaylists = data.getString("playlists")
                            // The playlists value is read back as a raw JSON string and
                            // deserialised by Moshi as a list of PlaylistSimple.
                            val type = Types.newParameterizedType(MutableList::class.java, PlaylistSimple::class.java)
                            val adapter = MoshiProvider.getMoshi().adapter<List<PlaylistSimple>>(type)
                            return adapter.fromJson(jsonPlaylists)?.also {
                                if (!json.isNull("xHeaderTraceId")) {
                                    // The response's trace id is copied onto each playlist only
                                    // when the field is present.
                                    it.forEach { item -> item.xHeaderTraceId = json.getString("xHeaderTraceId") }
                                }
                            }
                        }
                    }
                    return null
                }
            }, true)
    } else {
        // Clips the last slice: with 100 ids, offset 90 and limit 30, 90 + 30 >= 100 gives
        // realLimit 10, so ids 90 to 99 are requested.
        val realLimit = if (offset + limit >= loadedIds.size) loadedIds.size - offset else limit
        RequestFactory.createUrlRequest("playlist/list/get")
            .addObjectParams("ids", JsonUtils.listToJsonArrayString(loadedIds.subList(offset, offset + realLimit)))
            .parseResponse(PlaylistListParser, true)
    }

    /**
     * Reads playlists and xHeaderTraceId from the top level of the response, with no data wrapper,
     * unlike the category-list parser.
     */
    private object PlaylistListParser : JsonParser<List<PlaylistSimple>> {
        override fun parse(json: JSONObject): List<PlaylistSimple>? {
            if (!json.isNull("playlists")) {
                val jsonPlaylists = json.getString("playlists")
                val type = Types.newParameterizedType(MutableList::class.java, PlaylistSimple::class.java)
                val adapter = MoshiProvider.getMoshi().adapter<List<PlaylistSimple>>(type)
                return adapter.fromJson(jsonPlaylists)?.also {
                    if (!json.isNull("xHeaderTraceId")) {
                        it.forEach { item -> item.xHeaderTraceId = json.getString("xHeaderTraceId") }
                    }
                }
            }
            return null
        }
    }

    /**
     * A cursor of -1 omits lasttime, giving the first page. The parser then writes the response's
     * lasttime and more into the same query, so the next call continues from there. Fields absent
     * from the response leave the query unchanged.
     */
    fun fetchHighQualityPlaylists(query: PlaylistPagingSource.PlaylistQuery): List<PlaylistSimple>? = RequestFactory.createUrlRequest("playlist/highquality/list")
        .addObjectParams("cat", query.category)
        .addObjectParams("limit", query.limit)
        .apply {
            if (query.cursor != -1L) {
                addObjectParams("lasttime", query.cursor)
            }
        }.parseResponse(object : JsonParser<List<PlaylistSimple>> {
            override fun parse(json: JSONObject): List<PlaylistSimple>? {
                if (!json.isNull("more")) {
                    query.hasMore = json.optBoolean("more")
                }
                if (!json.isNull("lasttime")) {
                    query.cursor = json.getLong("lasttime")
                }
                if (!json.isNull("playlists")) {
                    val jsonPlaylists = json.getString("playlists")
                    val type = Types.newParameterizedType(MutableList::class.java, PlaylistSimple::class.java)
                    val adapter = MoshiProvider.getMoshi().adapter<List<PlaylistSimple>>(type)
                    return adapter.fromJson(jsonPlaylists)?.also {
                        if (!json.isNull("xHeaderTraceId")) {
                            it.forEach { item -> item.xHeaderTraceId = json.getString("xHeaderTraceId") }
                        }
                    }
                }
                return null
            }
        }, true)

    /**
     * Requests 30 daily songs for the given trialMode and numbers them from 1.
     */
    fun fetchRecommendSongs(trialMode: Int): List<MusicInfo>? = RequestFactory.createUrlRequest("v3/discovery/recommend/songs")
        .addObjectParams("ispush", false)
        .addObjectParams("limit", 30)
        .addObjectParams("trialMode", trialMode)
        .execute { json ->
            if (!json.isNull("data")) {
                val data = json.getJSONObject("data")
                if (!data.isNull("dailySongs")) {
                    val songs = MetaParser.parseMusicInfoList(data.getJSONArray("dailySongs"))
                    if (!data.isNull("mvResourceInfos")) {
                        val mvResourceInfos = MetaParser.parseMvResourceInfos(data.getJSONObject("mvResourceInfos"))
                        // trialMode and MV info are set on each song only when mvResourceInfos is
                        // present.
                        songs.forEach {
                            it.trialMode = trialMode
                            mvResourceInfos?.get(it.id)?.let { mvResourceInfo -> it.mvResourceInfo = mvResourceInfo }
                        }
                    }
                    assignShowNumbers(songs, 0)
                    return@execute MultiTrackManager.addMultiTrackFlags(songs)
                }
            }
            return@execute null
        }

    @Throws(Exception::class)
    fun fetchSongDetails(ids: List<Long>, startNumber: Int): List<MusicInfo>? {
        val idInfo = JSONArray()
        ids.forEach {
            // Each id is sent as an object with id and v set to 0, and the whole array goes as the
            // c parameter.
            idInfo.put(JSONObject().apply { put("id", it); put("v", 0) })
        }
        return RequestFactory.createParamsUrlRequest("song/tv/detail", mutableMapOf("c" to idInfo.toString()))
            .execute { json ->
                if (!json.isNull("data")) {
                    val data = json.getJSONObject("data")
                    if (!data.isNull("songs")) {
                        val songs = MetaParser.parseMusicInfoList(data.getJSONArray("songs"))
                        val bannedSongIds = if (!data.isNull("bannedSongIds")) {
                            val jsonIds = data.getString("bannedSongIds")
                            // Boxed Long is used as the element type so the parsed list can be
                            // searched by musicInfo.id in contains.
                            val type = Types.newParameterizedType(MutableList::class.java, Long::class.javaObjectType)
                            val adapter = MoshiProvider.getMoshi().adapter<List<Long>>(type)
                            adapter.fromJson(jsonIds)
                        } else {
                            null
                        }

                        if (!data.isNull("privileges")) {
                            val songPrivileges = LongSparseArray<SongPrivilege>()
                            MetaParser.parseSongPrivileges(data.getJSONArray("privileges"), songPrivileges)
                            // Privileges, show numbers and banned flags are all set only when
                            // privileges is present. With startNumber 20, the songs are numbered
                            // 21, 22 and so on.
                            songs.forEachIndexed { i, musicInfo ->
                                musicInfo.sp = songPrivileges[musicInfo.id]
                                musicInfo.showNumber = startNumber + i + 1
                                if (bannedSongIds?.contains(musicInfo.id) == true) {
                                    musicInfo.isBanned = true
                                }
                            }
                        }
                        if (!data.isNull("mvResourceInfos")) {
                            val mvResourceInfos = MetaParser.parseMvResourceInfos(data.getJSONObject("mvResourceInfos"))
                            songs.forEach {
                                mvResourceInfos?.get(it.id)?.let { mvResourceInfo -> it.mvResourceInfo = mvResourceInfo }
                            }
                        }
                        return@execute MultiTrackManager.addMultiTrackFlags(songs)
                    }
                }
                return@execute null
            }
    }

    /**
     * runCatching turns any request or parse exception into null.
     */
    fun fetchSquareTabs(): List<SquareTabInfo>? = runCatching {
        RequestFactory.createUrlRequest("playlist/tv/category/get")
            .execute(SquareTabParser)
    }.getOrNull()

    private object SquareTabParser : JsonParser<List<SquareTabInfo>> {
        override fun parse(json: JSONObject): List<SquareTabInfo>? {
            val tabs = ArrayList<SquareTabInfo>()
            if (!json.isNull("data")) {
                val data = json.getJSONObject("data")
                if (!data.isNull("categories")) {
                    val categories = data.getJSONArray("categories")
                    for (index in 0 until categories.length()) {
                        val category = categories.getJSONObject(index)
                        // Categories are kept in order. The one with this positionCode is added
                        // only when DolbyDetectUtils.isDolbySupported() returns true.
                        if (category.optString("positionCode") != "tv_playlist_square_tab_resource_dolby") {
                            tabs.add(SquareTabInfo(category.optString("name"), category.optString("name"), false, category.optString("positionCode")))
                        } else if (DolbyDetectUtils.isDolbySupported()) {
                            tabs.add(SquareTabInfo(category.optString("name"), category.optString("name"), false, category.optString("positionCode")))
                        }
                    }
                    // An empty categories array gives an empty list, while a missing data or
                    // categories field gives null.
                    return tabs
                }
            }
            return null
        }
    }

    /**
     * A caller can pass its own songPrivileges map, which the privileges in the response are
     * parsed into. The default is a fresh map.
     */
    fun fetchPlaylistDetail(
        id: Long,
        size: Int,
        startNumber: Int,
        trialMode: Int = FreeTrialScene.NORMAL.value,
        songPrivileges: LongSparseArray<SongPrivilege> = LongSparseArray()
    ): PlayList? {
        val url = String.format("playlist/tv/detail?id=%d&n=%d&trialMode=%d", id, size, trialMode)
        return RequestFactory.createUrlRequest(url).execute(object : JsonParser<PlayList> {
            override fun parse(json: JSONObject): PlayList? {
                if (!json.isNull("playlist")) {
                    val jsonPlaylist = json.getJSONObject("playlist")
                    val playList = MetaParser.parsePlayList(jsonPlaylist)
                    val bannedTrackIds = if (!jsonPlaylist.isNull("bannedTrackIds")) {
                        val jsonIds = jsonPlaylist.getString("bannedTrackIds")
                        val type = Types.newParameterizedType(MutableList::class.java, Long::class.javaObjectType)
                        val adapter = MoshiProvider.getMoshi().adapter<List<Long>>(type)
                        adapter.fromJson(jsonIds)
                    } else {
                        null
                    }
                    // Trimming, numbering and flagging happen only when privileges is present;
                    // otherwise the playlist is returned exactly as MetaParser built it.
                    if (!json.isNull("privileges")) {
                        MetaParser.parseSongPrivileges(json.getJSONArray("privileges"), songPrivileges)
                        var tracks = playList.tracks
                        if (tracks != null) {
                            val orgCount = playList.tracks.size
                            // Trim to a multiple of 8 while the playlist still has more tracks than were returned
                            val queryCount = orgCount / 8 * 8
                            if (queryCount > 0 && orgCount < playList.trackCount) {
                                tracks = tracks.subList(0, queryCount)
                            }
                            // Stores the possibly shortened list back, so the playlist and the
                            // numbering below cover the same tracks.
                            playList.setTracks(tracks)
                            tracks.forEachIndexed { index, musicInfo ->
                                musicInfo.sp = songPrivileges[musicInfo.id]
                                musicInfo.showNumber = startNumber + index + 1
                                // NORMAL mode leaves each track's parsed trialMode untouched.
                                if (trialMode != FreeTrialScene.NORMAL.value) {
                                    musicInfo.trialMode = trialMode
                                }
                                if (bannedTrackIds?.contains(musicInfo.id) == true) {
                                    musicInfo.isBanned = true
                                }
                                if (playList.isMyStarPL) {
                                    playList.trackInfoMaps.put(
                                        musicInfo.id,
                                        MusicExtraInfo().also {
                                            // The size is read before put, so with distinct ids
                                            // the tracks get indexes 0, 1, 2 and so on, in list
                                            // order.
                                            it.index = playList.trackInfoMaps.size
                                            it.version = musicInfo.version
                                        }
                                    )
                                }
                            }
                            MultiTrackManager.addMultiTrackFlags(tracks)
                        }
                    }
                    return playList
                }
                return null
            }
        })
    }

    fun incrementPlayCount(id: Long) {
        val params = HashMap<String, String>()
        params["id"] = id.toString() + ""
        // The token from ShieldTokenProvider is sent as checkToken, and the response is ignored.
        params["checkToken"] = ShieldTokenProvider.getToken()
        RequestFactory.createParamsUrlRequest("playlist/update/playcount", params).executeIgnoreResult()
    }

    /**
     * Numbers are 1-based after startNumber: startNumber 0 gives 1, 2, 3 and so on in list order.
     */
    fun assignShowNumbers(list: List<MusicInfo>, startNumber: Int) {
        list.forEachIndexed { index, musicInfo -> musicInfo.showNumber = startNumber + index + 1 }
    }
}
