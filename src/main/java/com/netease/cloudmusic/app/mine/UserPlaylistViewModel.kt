/*
 * Loads the signed-in user's playlists and adds a song to one of them, publishing outcomes through
 * two LiveData fields. refreshPlaylists fetches up to 1000 playlists for the session user, drops
 * those with specialType 200, and posts the rest only when something remains. addTrackSuspend
 * sends a request for one track and maps the server's code to an AddToPlaylistResult on addResult.
 * It uses code -1 for any thrown failure. Results are published with postValue, so both calls can
 * run off the main thread.
 */
package com.netease.cloudmusic.app.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.bean.AddToPlaylistResult
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.StringUtils
import org.json.JSONException
import org.json.JSONObject

class UserPlaylistViewModel : ViewModel() {
    /**
     * Only ever set to a non-empty list; an empty or failed fetch leaves the previous value in
     * place.
     */
    val playlists = MutableLiveData<List<PlaylistSimple>>()
    /**
     * Success carries code 200 and an empty message; failures carry the server code, or -1 when an
     * exception was thrown.
     */
    val addResult = MutableLiveData<AddToPlaylistResult>()
    /*
    * 加歌
    * */
    suspend fun addTrackSuspend(songId: Long, list: PlayList) {
        // Failures are logged and posted to addResult as an unsuccessful result.
        try {
            addTrackToPlaylist(songId, list)
        } catch (e: Exception) {
            e.printStackTrace()
            addResult.postValue(AddToPlaylistResult(-1, false, ""))
        }
    }

    /**
     * Any error from the request or parsing is printed and otherwise swallowed, so observers see
     * no change.
     */
    suspend fun refreshPlaylists() {
        try {
            fetchUserPlaylists()
                ?.filter { it.specialType != 200 }
                ?.let {
                    if (it.isNotEmpty()) {
                        playlists.postValue(it)
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addTrackToPlaylist(songId: Long, playlist: PlayList) {
        try {
            val reqParams: MutableMap<String, String> = HashMap()
            reqParams["op"] = "add"
            val trackIds: MutableList<String> = ArrayList()
            // The id is quoted and the list bracketed, so song 42 is sent as trackIds = ["42"].
            trackIds.add("\"$songId\"")
            reqParams["trackIds"] = String.format("[%s]", StringUtils.joinCollection(trackIds, ","))
            reqParams["pid"] = playlist.id.toString() + ""
            reqParams["checkToken"] = ShieldTokenProvider.getToken()
            reqParams["reverse"] = "true"
            val response = RequestFactory.createParamsUrlRequest("v1/playlist/manipulate/tracks", reqParams).executeForString()
            val jsonObject = JSONObject(response)
            val returnCode = jsonObject.getInt("code")
            val offlineIds = mutableMapOf<String, String>()
            if (!jsonObject.isNull("offlineIds")) {
                val jsonArray = jsonObject.getJSONArray("offlineIds")
                if (jsonArray.length() > 0) {
                    offlineIds["offlineIds"] = jsonArray.toString()
                } else {
                    offlineIds["offlineIds"] = ""
                }
            }
            // A code not handled below (and not 200) posts nothing, so an observer waiting on
            // addResult gets no result for that attempt.
            if (returnCode == 200) {
                IotLogger.info("onPlayListSelected", jsonObject.toString())
                addResult.postValue(AddToPlaylistResult(returnCode, true,""))
            } else if (returnCode == 512) {
                // For 512 and 521 the server's own message is shown, or an empty string when it is
                // absent or null.
                var errorMessage = ""
                if (!jsonObject.isNull("message")) {
                    errorMessage = jsonObject.getString("message")
                }
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 506) {
                // The remaining known codes use fixed messages; 400 and 401 share the same text.
                val errorMessage = "无法转存，音乐云盘空间已满"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 511) {
                val errorMessage = "无法转存，歌曲已从音乐云盘删除"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 515) {
                val errorMessage = "歌曲来自其他用户的音乐云盘，登录后才可收藏"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 404) {
                val errorMessage = "歌单不存在，请稍后再试"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 502) {
                val errorMessage = "歌曲已存在"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 505) {
                val errorMessage = "歌单歌曲数量已达上限，无法添加新歌曲，请整理后再试。"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 400) {
                val errorMessage = "版权方要求，该歌曲暂时无法收藏"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 401) {
                val errorMessage = "版权方要求，该歌曲暂时无法收藏"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 425) {
                val errorMessage = "共享歌单暂未开启共享模式或你被移出共享歌单或该歌单被已被删除"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 514) {
                val errorMessage = "精品歌单不可修改"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 518) {
                val errorMessage = "该歌单正在被推荐，暂时无法编辑"
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            } else if (returnCode == 521) {
                var errorMessage = ""
                if (!jsonObject.isNull("message")) {
                    errorMessage = jsonObject.getString("message")
                }
                addResult.postValue(AddToPlaylistResult(returnCode, false, errorMessage))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            addResult.postValue(AddToPlaylistResult(-1, false, ""))
        }
    }
    /**
     * Requests the first page, offset 0 with limit 1000, for the session user's id. It returns the
     * parser's result, which is null when the response has no playlist field. Exceptions reach the
     * caller.
     */
    fun fetchUserPlaylists(): List<PlaylistSimple>? {
        return RequestFactory
            .createUrlRequest("user/playlist")
            .addStringParams(
                "uid", Session.getInstance().userId.toString(),
                "limit", "1000",
                "offset", "0",
                "version", "0",
                "includeVideo", "true"
            ).execute4(PlaylistParser)
    }

    private object PlaylistParser : JsonParser<List<PlaylistSimple>> {
        @Throws(JSONException::class)
        override fun parse(json: JSONObject): List<PlaylistSimple>? {
            // A missing or null playlist field gives null rather than an empty list;
            // refreshPlaylists then posts nothing.
            if (!json.isNull("playlist")) {
                val arr = json.getJSONArray("playlist")
                val playlists: MutableList<PlaylistSimple> = ArrayList()
                for (i in 0 until arr.length()) {
                    val p: JSONObject = arr.getJSONObject(i)
                    // Parsing stops at the first subscribed entry, so only entries before it are
                    // kept; if the first entry is subscribed, the list is empty.
                    if (p.optBoolean("subscribed")) {
                        break
                    }
                    // The opt getters fill missing fields with zero or an empty string instead of
                    // throwing.
                    playlists.add(
                        PlaylistSimple(
                            id = p.optLong("id"),
                            playCount = p.optLong("playCount"),
                            coverImgUrl = p.optString("coverImgUrl"),
                            name = p.optString("name"),
                            specialType = p.optInt("specialType"),
                        )
                    )
                }
                return playlists
            }
            return null
        }
    }
}
