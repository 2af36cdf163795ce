/*
 * Loads the data for an artist detail screen as LiveData of a LoadResult keyed by the artist id.
 * When a flag is on, it answers at once with a prebuilt sample and makes no request. Otherwise it
 * starts a detail request and a tag request, waits for both, turns the tag JSON into title and
 * detail pairs, and attaches them to the detail. A failed detail request gives an error result
 * with that request's exception, code and message. A failed or malformed tag response only
 * shortens or empties the tag list.
 */
package com.netease.cloudmusic.tv.artist.artistdetail.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.state.LoadState2
import com.netease.cloudmusic.core.livedata.remote.ScopedResultLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.artist.artistdetail.api.ArtistApi
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistHomeInfoVO
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistResult
import com.netease.cloudmusic.tv.artist.artistdetail.bean.ArtistTagDTO
import com.netease.cloudmusic.tv.flags.FlagHolder
import kotlinx.coroutines.CoroutineScope

/**
 * The scope is passed to the loader base class, which runs the loads that fetchLiveData and
 * loadAsync start.
 */
class ArtistDetailDataSource(scope: CoroutineScope) : ScopedResultLoader(scope) {

    /**
     * The API service is created once per data source, and both requests below share it.
     */
    private val apiService: ArtistApi =
        RetrofitProvider.createDefaultRetrofit().create(ArtistApi::class.java)

    // Local sample data, returned instead of a request when the flag is on
    val defaultArtistInfo: ArtistHomeInfoVO by lazy {
        // Built lazily on first use, so every flagged call gets this same instance; its tag list
        // is a var and is shared too.
        ArtistHomeInfoVO(
            name = "张惠妹",
            id = 0L,
            briefDesc = "蔡依林（Jolin Tsai），1980年9月15日生于台湾新北市，华语流行女歌手。 1998\n" +
                    "年，蔡依林在MTV音乐台举办的“新生卡位战”音乐大夺冠。1999年7月发行第一支\n" +
                    "个人单曲EP《和世界做邻居》开启了演唱生涯，9月发行首张专辑《Jolin 1019》并\n" +
                    "正式出道。2002年，蔡依林发表了自己的转型复出之作《骑士精神》，打响了\n" +
                    "2003年专辑《看我72变》的前奏，专辑《看我72变》推出后获得当年台湾地区年\n" +
                    "度销量冠军。 2006年蔡依林加盟百代唱片，推出专辑《舞娘》。百代唱片，推出\n" +
                    "专辑《舞娘》。2007年2007年受颁第18\n" +
                    "届台湾金曲奖最佳国语女演唱人；同年9月21日发行专辑《爱情任务》，在北京、上\n" +
                    "海、南京、广州、长沙等一百多家电台，登上华语各大音乐排行榜冠军。2009年3\n" +
                    "月27日发行专辑《花蝴蝶》并获得港台地区年度最佳唱片。2012年9月14日与金曲\n" +
                    "团队首次合作发行专辑《MUSE》，并于2013年5月入围最佳国语女歌手、最佳国\n" +
                    "语专辑奖与最佳年度歌曲3大奖。2014年11月15日发行第13张国语专辑《呸》。",
            picUrl = "https://cdn.example/obj/avatar/default.png",
            alias = "Jolin Tsai",
            followed = true,
            artistTagDTOS = listOf(
                ArtistTagDTO(
                    title = "艺人别名",
                    detail = "Jolin Tsai",
                ),
                ArtistTagDTO(
                    title = "音乐身份",
                    detail = "歌手、作词、作曲",
                ),
                ArtistTagDTO(
                    title = "性别",
                    detail = "女",
                ),
                ArtistTagDTO(
                    title = "学校",
                    detail = "台湾辅仁大学",
                ),
                ArtistTagDTO(
                    title = "国家/地区",
                    detail = "中国（台湾）",
                ),
            ),
        )
    }

    fun loadArtistDetail(artistId: String): LiveData<LoadResult<String, ArtistHomeInfoVO>> {
        // Gives a ready SUCCESS result for any id, with the requested id as payload and the sample
        // as value.
        if (FlagHolder.INSTANCE.enabled) return MutableLiveData(
            LoadResult(
                status = LoadState2.SUCCESS,
                payload = artistId,
                value = defaultArtistInfo
            )
        )
        // The block's last expression, one of the LoadResults below, is the result for this artist
        // id.
        return fetchLiveData(artistId) {
            // Both requests are started before either is awaited, so they can overlap.
            val infoResult = loadAsync { apiService.fetchArtistDetail(artistId) }
            val tagsResult = loadAsync { apiService.fetchArtistBaikeInfo(artistId) }
            val infoApiResult = infoResult.await() as ApiResult<ArtistResult>
            val tagsApiResult = tagsResult.await() as ApiResult<String>
            try {
                // Only the detail request decides success; the tag request's status only affects
                // the tag list.
                if (infoApiResult.isSuccess) {
                    // If the response has no artistDetail, the result is still success, but with
                    // null data and no tags.
                    val artistInfo = infoApiResult.data?.artistDetail
                    val tags = mutableListOf<ArtistTagDTO>()
                    if (tagsApiResult.isSuccess) {
                        // Any parse failure stops the loop. Tags already added stay in the list,
                        // so a bad third entry still keeps the first two.
                        try {
                            // A null body adds no tags.
                            tagsApiResult.data?.let { rawData ->
                                val resources = JsonParser().parse(rawData).asJsonObject.get("resources")
                                // Each resource is expected as
                                // {"uiElement":{"mainTitle":{"title":"A"},"subTitles":[{"title":"B"}]}},
                                // which yields the tag A with detail B.
                                resources.asJsonArray.forEach { elem ->
                                    val uiElement = elem.asJsonObject.get("uiElement").asJsonObject
                                    // A missing mainTitle throws and ends the whole loop.
                                    val mainTitle = uiElement.get("mainTitle").asJsonObject.get("title").asString
                                    // The subtitle falls back to an empty string if subTitles is
                                    // absent or empty, or if its first title is not a string; the
                                    // tag is then still kept.
                                    val subTitle = try {
                                        val arr = uiElement.get("subTitles").asJsonArray
                                        val firstElement = arr.get(0).asJsonObject.get("title")
                                        firstElement.asString
                                    } catch (e: Throwable) {
                                        ""
                                    }
                                    tags.add(
                                        ArtistTagDTO(
                                            title = mainTitle,
                                            detail = subTitle,
                                        )
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            // ignore
                        }
                    }
                    // Replaces any tags the detail response carried, even with an empty list.
                    artistInfo?.artistTagDTOS = tags
                    LoadResult.success(
                        payload = artistId,
                        data = artistInfo,
                    )
                } else {
                    // The tag response is ignored here, even when it succeeded.
                    LoadResult.error(
                        payload = artistId,
                        data = null,
                        error = infoApiResult.exception,
                        code = infoApiResult.code,
                        message = infoApiResult.message,
                    )
                }
            } catch (e: Throwable) {
                // Catches anything thrown while building the result and turns it into an error
                // with no code or message.
                LoadResult.error(
                    payload = artistId,
                    error = e,
                )
            }
        }
    }

}
