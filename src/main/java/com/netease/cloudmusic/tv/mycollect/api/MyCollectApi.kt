/*
 * Declares the Retrofit endpoints for followed artists, subscribed albums, subscribed voice lists,
 * collected videos and recent play records. Each is a suspend call wrapped in ApiResult. The
 * paging sources in this package create it from the default Retrofit and read isSuccess, data and
 * exception from each result.
 */
package com.netease.cloudmusic.tv.mycollect.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.mycollect.bean.AlbumSubListResult
import com.netease.cloudmusic.tv.mycollect.bean.ArtistFollowedResult
import com.netease.cloudmusic.tv.mycollect.bean.PodcastSubResult
import com.netease.cloudmusic.tv.mycollect.bean.VideoSubListResult
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

internal interface MyCollectApi {

    // 获取关注/订阅列表
    @POST("/api/user/follow/users/mixed/get/v2")
    suspend fun getAttachArtist(
        @Query("page") pageRequest: String,
        @Query("scene") scene: Int = 1,
        @Query("sortType") sortType: Int = 0
    ): ApiResult<ArtistFollowedResult>

    // 获取专辑列表
    @POST("album/sublist")
    suspend fun getAlbumSublist(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): ApiResult<List<AlbumSubListResult>>


    // 最近播放歌曲
    @POST("play-record/song/list")
    suspend fun getSongPlayRecord(
        @Query("limit") limit: Int
    ): ApiResult<JSONObject>

    // 获取订阅电台列表
    @POST("social/my/subscribed/voicelist/v1")
    suspend fun getSubscribedVoiceList(
        @Query("limit") limit : Int
    ): ApiResult<PodcastSubResult>

    // 获取收藏视频列表
    @POST("/api/mlog/mycollect/bytime/get")
    suspend fun getVideoSublist(
        @Query("time") time : Long,
        @Query("limit") limit: Int,
        @Query("mlogType") mlogType : Int = 3
    ): ApiResult<VideoSubListResult>

    // 最近播放电台
    @POST("play-record/podcast/list")
    suspend fun getPodcastPlayRecord(
        @Query("limit") limit: Int
    ): ApiResult<JSONObject>
}
