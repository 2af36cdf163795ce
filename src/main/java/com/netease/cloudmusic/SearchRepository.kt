/*
 * Fetches TV search data from the server: the hot-search chart, keyword suggestions, a tab hint
 * string, and paged result lists for artists, videos, songs, playlists, radios and programs. Each
 * function builds a request with RequestFactory, adds query parameters, and passes an anonymous
 * JsonParser that walks the response's data object into model objects. The paged searches share
 * one pattern: the SearchQuery passed in supplies keyword, offset and sometimes a cursor, and the
 * parser writes hasMore, the next cursor and the advanced offset back into it. Only the chart and
 * suggestion loaders catch exceptions; the other functions let them reach the caller.
 */
package com.netease.cloudmusic

import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.app.RetryAction
import com.netease.cloudmusic.app.StatusBase
import com.netease.cloudmusic.app.PlaylistTab
import com.netease.cloudmusic.app.mine.PlaylistInfo
import com.netease.cloudmusic.app.card.mapper.SearchPagingSource
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.meta.Artist
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.meta.SearchVideoInfo
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.relay.api.MusicRepository
import org.json.JSONObject

/**
 * Holds no state of its own; all paging state lives in the SearchQuery argument, so the same query
 * object must be reused across consecutive page loads for offsets and cursors to carry over.
 */
object SearchRepository {

/**
 * Builds a ranked list where the rank is the 1-based position in itemList, so the third entry gets
 * rank 3. On any exception it posts RetryAction and returns the shared list, which can still hold
 * the entries parsed before the failure.
 */
fun loadHotSearchChart(hotSearchState: MutableLiveData<StatusBase>): List<TvHotWord> {
    val list = arrayListOf<TvHotWord>()
    try {
        return RequestFactory.createUrlRequest("/tv/search/chart/detail")
            .execute(object : JsonParser<List<TvHotWord>> {
                override fun parse(jSONObject: JSONObject): List<TvHotWord> {
                    // A null or absent data or itemList returns the list empty, without posting
                    // anything to hotSearchState.
                    if (jSONObject.isNull("data")) return list
                    val nullData = jSONObject.getJSONObject("data")
                    if (nullData.isNull("itemList")) return list
                    val itemList = nullData.getJSONArray("itemList")
                    for (i in 0 until itemList.length()) {
                        val jsonObject = itemList.getJSONObject(i)
                        list.add(
                            TvHotWord(
                                i + 1,
                                jsonObject.optString("searchWord"),
                                jsonObject.optString("toUserWord"),
                            )
                        )
                        // Posted once per added item, so an empty or missing itemList posts no
                        // PlaylistTab (the loaded status) at all.
                        hotSearchState.postValue(PlaylistTab())
                    }
                    return list
                }
            })
    } catch (e: Exception) {
        hotSearchState.postValue(RetryAction())
        e.printStackTrace()
    }
    return list
}

/**
 * Wraps each suggested keyword in a PlaylistInfo with only its title set. A missing data or
 * suggests field, or any exception, gives an empty or partly filled list, and no status is posted.
 */
fun loadSearchSuggests(keyword: String): List<PlaylistInfo> {
    val list = arrayListOf<PlaylistInfo>()
    try {
        return (RequestFactory.createUrlRequest("search/suggest/keyword/get")
            .addObjectParams("keyword", keyword) as ApiRequest).execute(object :
            JsonParser<List<PlaylistInfo>> {
            override fun parse(jSONObject: JSONObject): List<PlaylistInfo> {
                if (jSONObject.isNull("data")) return list
                val nullData = jSONObject.getJSONObject("data")
                if (nullData.isNull("suggests")) return list
                val itemList = nullData.getJSONArray("suggests")

                val length = itemList.length()
                for (i in 0 until length) {
                    val jsonObject = itemList.getJSONObject(i)

                    list.add(PlaylistInfo().apply {
                        title = jsonObject.optString("keyword")
                    })
                }
                return list
            }

        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/**
 * Requests a page of 20 artists at offset params.page, sending the stored tvCursor and saving the
 * returned one for the next call.
 */
fun searchArtists(params: SearchPagingSource.SearchQuery): List<Artist> {
    val list = ArrayList<Artist>()

    return RequestFactory.createUrlRequest("v1/search/tv/artist/get")
        .addObjectParams("s", params.keyword)
        .addObjectParams("offset", params.page)
        .addObjectParams("limit", 20)
        .addObjectParams("tvCursor", params.tag)
        .parseResponse(object : JsonParser<List<Artist>> {

            override fun parse(obj: JSONObject): List<Artist> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    //判断后面是否还有数据
                    params.hasMore = data.optBoolean("hasMore")
                    // hasMore and tvCursor are written before the artists array is checked, so
                    // they update even when the page has no artists.
                    params.tag = data.optString("tvCursor")
                    if (!data.isNull("artists")) {
                        // Every item on the page gets the same trace id, taken from the top level
                        // of the response rather than from data.
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("artists")
                        for (i in 0 until array.length()) {
                            val obj2 = array.getJSONObject(i)
                            if (obj2 != null) {
                                val artist = MusicRepository.parseArtist(obj2)
                                artist.setXHeaderTraceId(traceId)
                                list.add(artist)
                            }
                        }
                        // Advances the offset by the number of items actually added: from page 0
                        // with 20 artists, the next request asks for offset 20.
                        params.page += list.size
                    }
                }
                return list
            }
        }, true)
}

/**
 * Same paging and cursor handling as searchArtists, but for MV-tagged video resources. Each
 * baseInfo is read as JSON text and decoded into SearchVideoInfo by a Moshi adapter.
 */
fun searchVideos(params: SearchPagingSource.SearchQuery): List<SearchVideoInfo> {
    val list = ArrayList<SearchVideoInfo>()

    return (RequestFactory.createUrlRequest("search/tv/mlog/get")
        .addObjectParams("keyword", params.keyword)
        .addObjectParams("scene", "normal")
        .addObjectParams("tag", "MV")
        .addObjectParams("offset", params.page)
        .addObjectParams("limit", 20)
        .addObjectParams("tvCursor", params.tag) as ApiRequest)
        .parseResponse(object : JsonParser<List<SearchVideoInfo>> {

            override fun parse(obj: JSONObject): List<SearchVideoInfo> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    //判断后面是否还有数据
                    params.hasMore = data.optBoolean("hasMore")
                    params.tag = data.optString("tvCursor")
                    if (!data.isNull("resources")) {
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("resources")
                        for (i in 0 until array.length()) {
                            val obj2 = array.getJSONObject(i)
                            // Resources without baseInfo, or whose baseInfo decodes to null, are
                            // dropped and do not advance the offset.
                            if (!obj2.isNull("baseInfo")) {
                                val searchVideoInfo: SearchVideoInfo? =
                                    MoshiProvider.getMoshi().adapter(SearchVideoInfo::class.java)
                                        .fromJson(obj2.getString("baseInfo"))
                                if (searchVideoInfo != null) {
                                    // playCount is copied from extInfo only when present;
                                    // otherwise it keeps whatever value the adapter produced.
                                    if (!obj2.isNull("extInfo")) {
                                        val extInfo = obj2.getJSONObject("extInfo")
                                        if (!extInfo.isNull("playCount")) {
                                            searchVideoInfo.playCount = extInfo.getString("playCount")
                                        }
                                    }
                                    searchVideoInfo.xHeaderTraceId = traceId
                                    list.add(searchVideoInfo)
                                }
                            }
                        }
                        params.page += list.size
                    }
                }
                return list
            }
        }, true)
}

/**
 * Unlike the artist and video searches, this sends no tvCursor and reads none back, so paging
 * relies on the offset alone. The TV song-list free-trial scene is sent in the request and also
 * set on each parsed song.
 */
fun searchSongs(params: SearchPagingSource.SearchQuery): List<MusicInfo> {
    val list = ArrayList<MusicInfo>()

    return (RequestFactory.createUrlRequest("search/tv/song/get")
        .addObjectParams("keyword", params.keyword)
        .addObjectParams("scene", "normal")
        .addObjectParams("offset", params.page)
        .addObjectParams("trialMode", FreeTrialScene.TV_SONG_LIST_SEARCH.value)
        .addObjectParams("limit", 20) as ApiRequest)
        .parseResponse(object : JsonParser<List<MusicInfo>> {

            override fun parse(obj: JSONObject): List<MusicInfo> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    //判断后面是否还有数据
                    params.hasMore = data.optBoolean("hasMore")

                    if (!data.isNull("resources")) {
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("resources")
                        for (i in 0 until array.length()) {
                            val obj2 = array.getJSONObject(i).optJSONObject("baseInfo")
                            if (obj2 != null) {
                                val music = MusicRepository.parseMusicInfo(obj2)
                                // The show number is the absolute 1-based position, computed
                                // before the offset moves: with page 20 and i 0 it is 21. Because
                                // it uses the array index, a resource without baseInfo leaves a
                                // gap in the numbering.
                                music.setShowNumber(params.page + i + 1)
                                music.xHeaderTraceId = traceId
                                music.setTrialMode(FreeTrialScene.TV_SONG_LIST_SEARCH.value)
                                list.add(music)
                            }
                        }
                        params.page += list.size
                        // Only when resources exist is the list passed through
                        // MultiTrackManager.addMultiTrackFlags, and that call's result is returned
                        // in place of list.
                        return MultiTrackManager.addMultiTrackFlags(list)
                    }
                }
                return list
            }
        }, true)
}

/**
 * Parses each playlist from baseInfo, then adds official tags, recommend text, score and anchor id
 * from the optional extInfo.
 */
fun searchPlayLists(params: SearchPagingSource.SearchQuery): List<PlayList> {
    val list = ArrayList<PlayList>()

    return (RequestFactory.createUrlRequest("search/tv/playlist/get")
        .addObjectParams("keyword", params.keyword)
        .addObjectParams("scene", "normal")
        .addObjectParams("offset", params.page)
        .addObjectParams("limit", 20) as ApiRequest)
        .parseResponse(object : JsonParser<List<PlayList>> {

            override fun parse(obj: JSONObject): List<PlayList> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    //判断后面是否还有数据
                    params.hasMore = data.optBoolean("hasMore")
                    if (!data.isNull("resources")) {
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("resources")
                        for (i in 0 until array.length()) {
                            val obj2 = array.getJSONObject(i)
                            val detailObj = obj2.optJSONObject("baseInfo")
                            if (detailObj != null) {
                                val playList = MusicRepository.parsePlayList(detailObj)
                                val officialTagList = ArrayList<String>()
                                // runCatching confines extInfo failures: if one field throws, the
                                // fields after it are skipped, but the playlist is still added
                                // with whatever was gathered so far.
                                kotlin.runCatching {
                                    val extInfo = obj2.optJSONObject("extInfo")
                                    if (null != extInfo) {
                                        if (!extInfo.isNull("officialTags")) {
                                            val officialTags =
                                                extInfo.getJSONArray("officialTags")
                                            for (j in 0 until officialTags.length()) {
                                                officialTagList.add(officialTags.getString(j))
                                            }
                                        }
                                        if (!extInfo.isNull("recommendText")) {
                                            playList.setRecommendText(extInfo.getString("recommendText"))
                                        }
                                        if (!extInfo.isNull("scoreDto")) {
                                            val obj3 = extInfo.getJSONObject("scoreDto")
                                            if (!obj3.isNull("score")) {
                                                playList.setScore(obj3.getString("score"))
                                            }
                                        }

                                        if (!extInfo.isNull("idInList")) {
                                            playList.setAnchorId(extInfo.getLong("idInList"))
                                        }
                                    }
                                }

                                // Official tags are always set, as an empty list when extInfo or
                                // officialTags is missing.
                                playList.setOfficialTags(officialTagList)
                                playList.setXHeaderTraceId(traceId)
                                list.add(playList)
                            }
                        }
                        params.page += list.size
                    }
                }
                return list
            }
        }, true)
}

/**
 * Reads the more-results flag from the field more, not from hasMore as the song and playlist
 * searches do.
 */
fun searchRadios(params: SearchPagingSource.SearchQuery): List<Radio> {
    val list = ArrayList<Radio>()
    return (RequestFactory.createUrlRequest("search/multi/terminal/voicelist/get")
        .addObjectParams("keyword", params.keyword)
        .addObjectParams("scene", "normal")
        .addObjectParams("offset", params.page)
        .addObjectParams("limit", 20) as ApiRequest)
        .parseResponse(object : JsonParser<List<Radio>> {

            override fun parse(obj: JSONObject): List<Radio> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    params.hasMore = data.optBoolean("more")
                    if (!data.isNull("resources")) {
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("resources")
                        for (i in 0 until array.length()) {
                            val obj2 = array.getJSONObject(i)
                            val detailObj = obj2.optJSONObject("baseInfo")
                            if (detailObj != null) {
                                val radio = MusicRepository.parseRadio(detailObj)
                                val officialTagList = ArrayList<String>()
                                kotlin.runCatching {
                                    val extInfo = obj2.optJSONObject("extInfo")
                                    if (null != extInfo) {
                                        // officialTags is read without a null check; when it is
                                        // missing, getJSONArray throws inside runCatching and the
                                        // radio keeps an empty tag list.
                                        val officialTags =
                                            extInfo.getJSONArray("officialTags")
                                        for (j in 0 until officialTags.length()) {
                                            officialTagList.add(officialTags.getString(j))
                                        }
                                    }
                                }

                                radio.setOfficialTags(officialTagList)
                                radio.setXHeaderTraceId(traceId)
                                // Uses the same absolute numbering as searchSongs: offset 40 and
                                // index 2 give 43.
                                radio.setShowNumber(params.page + i + 1)
                                list.add(radio)
                            }
                        }
                        params.page += list.size
                    }
                }
                return list
            }
        }, true)
}

/**
 * Programs store their 1-based absolute position through setSerial, computed the same way as the
 * song show numbers.
 */
fun searchPrograms(params: SearchPagingSource.SearchQuery): List<Program> {
    val list = ArrayList<Program>()
    return (RequestFactory.createUrlRequest("search/multi/terminal/voice/get")
        .addObjectParams("keyword", params.keyword)
        .addObjectParams("scene", "normal")
        .addObjectParams("offset", params.page)
        .addObjectParams("limit", 20) as ApiRequest)
        .parseResponse(object : JsonParser<List<Program>> {

            override fun parse(obj: JSONObject): List<Program> {
                if (!obj.isNull("data")) {
                    val data = obj.getJSONObject("data")
                    params.hasMore = data.optBoolean("more")
                    if (!data.isNull("resources")) {
                        val traceId = if (!obj.isNull("xHeaderTraceId")) {
                            obj.getString("xHeaderTraceId")
                        } else ""
                        val array = data.getJSONArray("resources")
                        for (i in 0 until array.length()) {
                            val detailObj = array.getJSONObject(i).optJSONObject("baseInfo")
                            if (detailObj != null) {
                                val program = MusicRepository.parseProgram(detailObj)
                                program.setXHeaderTraceId(traceId)
                                program.setSerial(params.page + i + 1)
                                list.add(program)
                            }
                        }
                        params.page += list.size
                    }
                }
                return list
            }
        }, true)
}

/**
 * Returns the data field as a string. The parser writes it into the captured result, which stays
 * at its initial value when data is null; exceptions are not caught here.
 */
fun loadSearchTabHint(keyword: String): String {
    var result = ""
    (RequestFactory.createUrlRequest("search/multi/terminal/tab/hint")
        .addObjectParams("keyword", keyword) as ApiRequest)
        .execute(object : JsonParser<Any> {

            override fun parse(jSONObject: JSONObject) {
                if (!jSONObject.isNull("data")) {
                    result = jSONObject.getString("data")
                }
            }
        })
    return result

}
}
