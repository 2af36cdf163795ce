/*
 * Loads the data shown on the "mine" page and pushes each result into a field of the shared
 * MinePageLiveData holder with postValue. The banner path stores the raw response in
 * DiscoveryCacheStore, then hands it to parseBanners, which builds, filters and posts the banner
 * list. loadBatchData sends two child requests as one batch: one turns recent play records into
 * two cover URLs, and the other takes the user's first playlist id plus two playlist covers.
 * loadPlayRecord runs the same play-record parsing as a standalone request.
 */
package com.netease.cloudmusic

import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.app.MetaParser
import com.netease.cloudmusic.app.mine.MinePageViewModel.MinePageLiveData
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.BatchCallbackAdapter
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.model.BatchChildRequest
import com.netease.cloudmusic.network.model.BatchChildResult
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.AppPrefs
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Requests the banner list with the Dolby detection JSON attached as extInfo; the response
 * handling happens in the parser callback.
 */
fun loadBanners(data: MinePageLiveData) {
    RequestFactory.createUrlRequest("music/multi/terminal/banner/list")
            .addObjectParams("extInfo", DolbyDetectUtils.toJson())
            .execute4(object : JsonParser<Unit> {
                override fun parse(json: JSONObject) {
                    // The raw JSON is cached before it is parsed, so the response is stored even
                    // when parseBanners finds nothing to post.
                    DiscoveryCacheStore.saveMineString("MINE_BANNER_CACHE_KEY", json.toString())
                    parseBanners(json, data)
                }
            })
}

@Throws(IOException::class)
fun loadBatchData(data: MinePageLiveData) {
    // Starts an empty batch request. Each child added below has its own callback and posts to a
    // different LiveData, and nothing is sent until execute5 runs.
    val request = RequestFactory.createEmptyRequest()
    val userId = SessionManager.getInstance().profile.userId
    request.add2(BatchChildRequest.newRequest<Any>("/api/play-record/song/list")
                    .withParams("limit", 2)
                    .withKeyRequest(false)
                    .withResultCallBack(object : BatchCallbackAdapter<Any>() {
                        override fun onRequestSuccess(result: BatchChildResult<Any>) {
                            // getJSONObject throws if "data" is missing; only a null "list" is
                            // skipped quietly, and then extraCovers is left unchanged.
                            val o = result.jsonResult.getJSONObject("data")
                            if (!o.isNull("list")) {
                                val list = ArrayList<MusicInfo>()
                                val jsonArray = o.getJSONArray("list")
                                val size = jsonArray.length()
                                for (i in 0..<size) {
                                    // The !! throws if parseMusicInfo returns null, which ends
                                    // this callback before any covers are posted.
                                    val info = MetaParser.parseMusicInfo(jsonArray.getJSONObject(i).getJSONObject("data"))!!
                                    list.add(info)
                                }
                                // runCatching turns a missing index into "", so no songs give
                                // ("",""), one song gives (cover0,""), and two give
                                // (cover0,cover1).
                                val first = runCatching { list.get(0).coverUrl }.getOrDefault("")
                                val second = runCatching { list.get(1).coverUrl }.getOrDefault("")
                                val covers = Pair(first, second)
                                data.extraCovers.postValue(covers)
                            }
                        }
                    }))
    request.add2(BatchChildRequest.newRequest<Any>("/api/user/playlist")
                    .withParams(
                            "uid", userId,
                            "limit", 3,
                            "offset", 0,
                            "version", 0,
                            "includeVideo", true
                    )
                    .withKeyRequest(false)
                    .withResultCallBack(object : BatchCallbackAdapter<Any>() {
                        override fun onRequestSuccess(result: BatchChildResult<Any>) {
                            val jsonArray = result.jsonResult.getJSONArray("playlist")
                            val list = ArrayList<String>()
                            for (i in 0..<jsonArray.length()) {
                                val obj = jsonArray.getJSONObject(i)
                                // The first playlist is handled differently: its id is saved in
                                // AppPrefs and posted to data.userId, and only later entries give
                                // covers. With limit 3, a response [A,B,C] saves A's id and posts
                                // covers (B, C).
                                if (i == 0) {
                                    // A playlist without an "id" yields -1, which is still saved
                                    // and posted.
                                    val id = obj.optLong("id", -1)
                                    AppPrefs.setCurrentMyStarPlayList(id)
                                    data.userId.postValue(id)
                                } else {
                                    list.add(obj.optString("coverImgUrl", ""))
                                }
                            }
                            // With one playlist the list is empty and ("","") is posted; with
                            // none, neither userId nor covers change except that ("","") is still
                            // posted.
                            val first = runCatching { list.get(0) }.getOrDefault("")
                            val second = runCatching { list.get(1) }.getOrDefault("")
                            val covers = Pair(first, second)
                            data.recommendCovers.postValue(covers)
                        }
                    })
            )
    // Sends both child requests together; an IOException propagates to the caller as declared.
    request.execute5<Any>()
}

/**
 * Does the same play-record cover parsing as the first batch child, but as its own request with no
 * caching.
 */
fun loadPlayRecord(data: MinePageLiveData) {
    RequestFactory.createUrlRequest("play-record/song/list")
            .addObjectParams("limit", 2)
            .execute4(object : JsonParser<Unit> {
                @Throws(JSONException::class)
                override fun parse(json: JSONObject) {
                    val o = json.getJSONObject("data")
                    if (!o.isNull("list")) {
                        val list = ArrayList<MusicInfo>()
                        val jsonArray = o.getJSONArray("list")
                        val size = jsonArray.length()
                        for (i in 0..<size) {
                            val info = MetaParser.parseMusicInfo(jsonArray.getJSONObject(i).getJSONObject("data"))!!
                            list.add(info)
                        }
                        val first = runCatching { list.get(0).coverUrl }.getOrDefault("")
                        val second = runCatching { list.get(1).coverUrl }.getOrDefault("")
                        val covers = Pair(first, second)
                        data.extraCovers.postValue(covers)
                    }
                }
            })
}

/**
 * Posts nothing if "data" or "banners" is null or absent.
 */
fun parseBanners(json: JSONObject, data: MinePageLiveData) {
    if (!json.isNull("data")) {
        val data2 = json.getJSONObject("data")
        if (!data2.isNull("banners")) {
            val array = data2.getJSONArray("banners")
            val list = ArrayList<TVNewBanner>()
            for (i in 0..<array.length()) {
                val o = array.getJSONObject(i)
                val banner = TVNewBanner()
                banner.resourceId = o.optString("resourceId")
                // Missing string fields become empty strings through optString, and a missing
                // position becomes Int.MIN_VALUE.
                banner.position = o.optInt("position", Int.Companion.MIN_VALUE)
                banner.bannerId = o.optString("bannerId")
                banner.picUrl = o.optString("picUrl")
                banner.jumpPicUrl = o.optString("jumpPicUrl")
                banner.resourceType = o.optString("resourceType")
                banner.targetUrl = o.optString("targetUrl")
                banner.subtitle = o.optString("subtitle")
                banner.title = o.optString("title")
                list.add(banner)
            }
            val typeSet = TVNewBanner.getTypeSet()
            // Only banners whose resourceType is in TVNewBanner's type set are kept. For example,
            // with types {A,B}, banners typed A, C and B give [A, B].
            val l2 = list.filter { typeSet.contains(it.resourceType) }
            val value = data.banners.getValue()
            // A new list is posted only while the current value is null or empty, so a list that
            // is already shown is not replaced by a later response.
            if (value == null || value.isEmpty()) {
                (data.banners as MutableLiveData<List<TVNewBanner>>).postValue(l2)
            }
        }
    }
}
