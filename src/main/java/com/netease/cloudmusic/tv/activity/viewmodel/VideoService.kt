/*
 * Retrofit declarations for the video endpoints. Each call is a suspend POST whose arguments are
 * sent as URL query parameters, not in the body, and each returns an ApiResult around a response
 * bean.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.bean.DynamicCoverResult
import com.netease.cloudmusic.tv.bean.MusicVideoLists
import com.netease.cloudmusic.tv.bean.PodcastVideoLists
import com.netease.cloudmusic.tv.bean.PortraitVideoLists
import retrofit2.http.POST
import retrofit2.http.Query

interface VideoService {
    /**
     * songIds is a bracketed list in string form, such as "[123]" as built by
     * PortraitVideoRepository.
     */
    @POST("/api/multi/terminal/singer/portrait/info")
    suspend fun fetchPortraitInfo(@Query("songIds") songIds: String): ApiResult<PortraitVideoLists>

    @POST("/api/songplay/dynamic-cover")
    suspend fun fetchDynamicCover(@Query("songId") songId: Long): ApiResult<DynamicCoverResult>

    @POST("/api/tv/content/mlog/get")
    suspend fun fetchMusicVideos(@Query("resourceIds") resourceIds: String): ApiResult<MusicVideoLists>

    /**
     * Retrofit leaves out a null query parameter, so a null scene is not sent at all.
     */
    @POST("/api/immersive/video/url/get")
    suspend fun fetchImmersiveVideoUrls(
        @Query("resourceIds") resourceIds: String,
        @Query("scene") scene: String?
    ): ApiResult<PodcastVideoLists>
}
