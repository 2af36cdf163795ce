/*
 * Requests the heartbeat song list endpoint and turns its JSON into MusicInfo items with their
 * privileges attached. requestPreloadJson returns the raw response for the preload path, while
 * fetchSongsForUnPlayed sends the unplayed song ids and parses through SongListParser, which also
 * saves the result to the unplayed-songs cache. Both use one endpoint and differ by businessType
 * preload or normal.
 */
package com.netease.cloudmusic.tv.quicklisten

import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.db.dao.impl.FmUnplayedSongsDao
import com.netease.cloudmusic.db.dao.impl.PlayerListType
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.session2.SessionManager
import com.netease.nmvideocreator.common.TaskExecutor
import org.json.JSONObject

object QuickListenRepository {

    fun fetchSongsForUnPlayed(unPlayList: MutableList<Long>): MutableList<MusicInfo>? {
        return fetchHeartbeatSongs(
            "normal", unPlayList
        )
    }

    fun requestPreloadJson(): JSONObject {
        return requestHeartbeatJson(
            "preload", emptyList()
        )
    }

    /**
     * unPlaySongIds is sent as a bracketed list, e.g. ids 12 and 34 become "[12,34]" and an empty
     * list becomes "[]".
     */
    private fun fetchHeartbeatSongs(businessType: String?, unPlayList: MutableList<Long>): MutableList<MusicInfo>? {
        return RequestFactory.createParamsUrlRequest(
            "music/multi/terminal/tv/heart/beat/song/list",
            mapOf(
                "unPlaySongIds" to unPlayList.joinToString(",", "[", "]"),
                "businessType" to businessType
            )
        ).execute(
            SongListParser
        ) as MutableList<MusicInfo>?
    }

    /**
     * Returns the whole response JSON, code included, leaving the code check to callers.
     */
    private fun requestHeartbeatJson(businessType: String?, unPlayList: List<Long>): JSONObject {
        return RequestFactory.createParamsUrlRequest(
            "music/multi/terminal/tv/heart/beat/song/list",
            mapOf(
                "unPlaySongIds" to unPlayList.joinToString(",", "[", "]"),
                "businessType" to businessType
            )
        ).executeForJsonWithTraceId()
    }

    /**
     * Returns null when data or data.spList is absent; an empty spList gives an empty list.
     */
    fun parseSongList(serverDataJSON: JSONObject): MutableList<MusicInfo>? {
        val data = serverDataJSON.optJSONObject("data")
        if (data != null) {
            val spList = data.optJSONArray("spList")
            if (spList != null) {
                val items = ArrayList<MusicInfo>()
                for (i in 0 until spList.length()) {
                    // An element missing simpleSongData or songPrivilege makes getJSONObject
                    // throw, so one bad entry fails the whole parse.
                    val simpleSongData = spList.optJSONObject(i).getJSONObject("simpleSongData")
                    val songPrivilege =
                        spList.optJSONObject(i)
                            .getJSONObject("songPrivilege")
                    val song = MusicRepository.parseMusicInfo(simpleSongData)
                    val privilege = MusicRepository.parseSongPrivilege(songPrivilege)
                    song.sp = privilege
                    items.add(song)
                }
                return items
            }
        }
        return null
    }

    private object SongListParser : JsonParser<MutableList<MusicInfo>?> {

        override fun parse(json: JSONObject): MutableList<MusicInfo>? {
            // Any code other than 200, or a body without data.spList, makes the request yield
            // null.
            if (json.optInt("code") == 200) {
                val items = parseSongList(json)
                if (items != null) {
                    //保存缓存
                    val playListType =
                        PlayerListType(
                            SessionManager.getInstance().userId2, "fastPlay", null, null,
                            System.currentTimeMillis()
                        )
                    // Saves a copy off-thread under a fastPlay list type stamped with the current
                    // user and time; the list is returned without waiting for the save.
                    TaskExecutor.submit {
                        val saved: MutableList<MusicInfo> = ArrayList()
                        saved.addAll(items)
                        FmUnplayedSongsDao.saveUnplayedSongs(playListType, saved)
                    }
                    return items
                }
            }
            return null
        }

    }

}
