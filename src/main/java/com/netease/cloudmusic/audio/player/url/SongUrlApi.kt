/*
 * Builds a song URL request from song ids, a quality level and optional trial, scene, source,
 * effect and experiment parameters, sends it with 5-second connect and read timeouts, and parses
 * the JSON reply into a LongSparseArray keyed by song id. getSongUrlInfo and getSongUrlInfos both
 * pass their arguments to fetchSongUrlInfos. enhance = true uses the player endpoint, which takes
 * a batch of ids. false uses the download endpoint, which reads only the first id and userId. A
 * JSONException is rethrown as HttpCodeException(1, e). A non-200 code is passed to
 * MusicRepository.handleErrorCode, and on that path no entries are added.
 */
package com.netease.cloudmusic.audio.player.url

import androidx.collection.LongSparseArray
import com.netease.cloudmusic.audio.player.immersion.ImmersionManager
import com.netease.cloudmusic.audio.player.params.RequestExtraParams
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.iot.base.audio.datasource.IotHttpBaseDataSourceProxy
import com.netease.cloudmusic.meta.virtual.SongUrlInfo
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.special.PlaybackUtils
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.exception.HttpCodeException
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import com.netease.cloudmusic.utils.StringUtils
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.utils.JsonUtils.toJsonString
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

object SongUrlApi {

    /**
     * 请求云端给出的播放信息。
     */
    @JvmStatic
    fun getSongUrlInfo(id: Long, level: Int, userId: Long, isEnhance: Boolean) =
        fetchSongUrlInfos(
            ids = listOf(id),
            level = level,
            userIds = listOf(userId),
            enhance = isEnhance,
            configurator = null,
        )[id]

    /**
     * Unpacks every SongUrlParams field into fetchSongUrlInfos and passes the caller's
     * configurator through.
     */
    @JvmStatic
    fun getSongUrlInfos(
        songUrlInfoPara: SongUrlParams,
        configurator: IotHttpBaseDataSourceProxy.RequestConfigurator?,
    ): LongSparseArray<SongUrlInfo> = fetchSongUrlInfos(
        ids = songUrlInfoPara.ids,
        level = songUrlInfoPara.level,
        userIds = songUrlInfoPara.userIds,
        enhance = songUrlInfoPara.isEnhance,
        configurator = configurator,
        trialMode = songUrlInfoPara.trialMode,
        sceneParams = songUrlInfoPara.sceneParams,
        sourceIdMap = songUrlInfoPara.sourceIdMap,
        effects = songUrlInfoPara.effects,
    )

    /**
     * userIds is read at the same index as ids, so it must be at least as long as ids. A shorter
     * list throws IndexOutOfBoundsException, which is not caught here.
     */
    @JvmStatic
    fun fetchSongUrlInfos(
        ids: List<Long>,
        level: Int,
        userIds: List<Long>,
        enhance: Boolean,
        configurator: IotHttpBaseDataSourceProxy.RequestConfigurator?,
        trialMode: Int = FreeTrialScene.NORMAL.value,
        sceneParams: String? = null,
        sourceIdMap: Map<Long, String>? = null,
        effects: List<String>? = null,
    ): LongSparseArray<SongUrlInfo> {
        LogUtils2.recordDebug("tempMusicInfo", "getSongUrlInfos   start --")

        val songUrlInfoArray = LongSparseArray<SongUrlInfo>()
        val playerLog = PlayerLog
        try {
            val encodeType = "mp3"
            val arrays = ArrayList<String>()
            // Ids of 0 or less are dropped. For example, ids [12, 0] with userIds [7, 9] gives the
            // single element "12_7" in quotes, which is later joined into ["12_7"] and
            // URL-encoded.
            for (j in ids.indices) {
                if (ids[j] > 0) {
                    arrays.add("\"" + ids[j].toString() + "_" + userIds[j].toString() + "\"")
                }
            }
            val qualityLevel = QualityHelper.getLevelKey(level)
            var url: String = if (enhance) {
                // This local encodeType shadows the outer "mp3" and switches to "aac" only when
                // PlaybackUtils.isOffline() is true.
                val encodeType = if (PlaybackUtils.isOffline()) "aac" else encodeType
                // A null sceneParams leaves the sceneParams parameter out entirely rather than
                // sending an empty value.
                if (sceneParams == null) {
                    String.format(
                        "song/enhance/player/url/v1?ids=%s&level=%s&encodeType=%s&trialMode=%s",
                        URLEncoder.encode("[" + StringUtils.joinCollection(arrays, ",") + "]"),
                        qualityLevel,
                        encodeType,
                        trialMode,
                    )
                } else {
                    String.format(
                        "song/enhance/player/url/v1?ids=%s&level=%s&encodeType=%s&sceneParams=%s&trialMode=%s",
                        URLEncoder.encode("[" + StringUtils.joinCollection(arrays, ",") + "]"),
                        qualityLevel,
                        encodeType,
                        URLEncoder.encode(sceneParams),
                        trialMode,
                    )
                }
            } else {
                // The download path uses only ids[0] and userIds[0] and skips the positive-id
                // filter. Empty lists throw IndexOutOfBoundsException here.
                String.format(
                    "song/enhance/download/url/v1?level=%s&id=%d_%d",
                    qualityLevel,
                    ids[0],
                    userIds[0]
                )
            }

            // sourceIdMap is serialized to a JSON string and added only when it is non-null and
            // non-empty.
            if (!sourceIdMap.isNullOrEmpty()) {
                url = UrlBuilder.addParam(url, "sourceIdMap", toJsonString(sourceIdMap))
            }

            // 沉浸声参数
            url = UrlBuilder.addParam(url, "immerseType", if (ImmersionManager.isSupported()) "c51" else "ste")

            effects?.let { effects ->
                if (effects.isNotEmpty()) {
                    // Each effect is quoted and the results are joined into a JSON array string,
                    // so ["a", "b"] becomes ["a","b"].
                    url = UrlBuilder.addParam(url, "effects",
                        "[" + StringUtils.joinCollection(effects.map { "\"${it}\"" }, ",") + "]")
                }
            }

            // 获取实验参数
            RequestExtraParams.buildExpParams().takeIf { !it.isNullOrEmpty() }?.let {
                url = UrlBuilder.addParam(url, "expParams", it)
            }

            // The client VIP type and the session user id are sent only on the player endpoint.
            if (enhance) {
                url = UrlBuilder.addParams(
                    url,
                    "cliVipTypes", RequestExtraParams.buildUserTypes(),
                    "cliUserId", Session.getInstance().userId.toString()
                )
            }

            // This logged URL does not yet contain sp or supportDolby, because both are appended
            // after this point.
            playerLog.logStageWithObject(
                playerLog.tagWithHash(
                    "PlayApi",
                    this
                ), "getSongUrlInfo", playerLog.buildJson("url", url)
            )

            DataPackageProxy.getOperatorName()?.let {
                // The operator name is appended as raw text, without going through UrlBuilder.
                url = "$url&sp=$it"
            }

            url = UrlBuilder.addParam(url, "supportDolby", DolbyDetectUtils.isDolbySupported().toString())

            LogUtils2.recordDebug("tempMusicInfo", "getSongUrlInfos   connect api  $url")
            val request = RequestFactory.createUrlRequest(url)
                .setConnectTimeout(5 * 1000)
                .setReadTimeout(5 * 1000)

            // The optional configurator can change the request after the timeouts are set and
            // before it runs.
            configurator?.configure(request)

            val jsonResult = request.executeForJson()
            // A missing "code" field makes getInt throw JSONException, which becomes
            // HttpCodeException(1, e).
            val code = jsonResult.getInt("code")
            if (code != 200) {
                MusicRepository.handleErrorCode(code)
            } else {
                if (jsonResult.isNull("data")) {
                    // A null or missing data field returns the empty array before the response is
                    // logged.
                    return songUrlInfoArray
                }
                LogUtils2.recordDebug("PlayApi", "jsonResult:$jsonResult")
                playerLog.logStageWithObject(
                    playerLog.tagWithHash(
                        "PlayApi",
                        this
                    ), "getSongUrlInfo", playerLog.buildJson("jsonResult", jsonResult.toString())
                )
                // The player endpoint returns data as an array and the download endpoint returns
                // it as a single object. Entries are keyed by their own parsed id, a repeated id
                // overwrites the earlier one, and null parse results are skipped.
                if (enhance) {
                    for (i in 0 until jsonResult.getJSONArray("data").length()) {
                        val jo = jsonResult.getJSONArray("data").getJSONObject(i)
                        parseUrlInfo(jo)?.let {
                            songUrlInfoArray.put(it.id, it)
                        }
                    }
                } else {
                    val jo = jsonResult.getJSONObject("data")
                    parseUrlInfo(jo)?.let {
                        songUrlInfoArray.put(it.id, it)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            throw HttpCodeException(1, e)
        }

        // In debuggable builds only, each resulting URL is logged. The key read here is not used.
        if (AppUtils.isDebuggable()) {
            for (v in 0 until songUrlInfoArray.size()) {
                val key = songUrlInfoArray.keyAt(v)
                val `val` = songUrlInfoArray.valueAt(v)
                LogUtils2.recordDebug("tempMusicInfo", "getSongUrlInfos   result  " + `val`.getUrl())
            }
        }

        return songUrlInfoArray
    }

    /**
     * 解析歌曲的播放地址信息。
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseUrlInfo(jo: JSONObject): SongUrlInfo? = MusicRepository.parseSongUrlInfo(jo)
}
