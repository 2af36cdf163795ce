package com.netease.cloudmusic.tv.activity.viewmodel

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.bean.DynamicCoverResult
import com.netease.cloudmusic.tv.bean.MusicVideoLists
import com.netease.cloudmusic.tv.bean.PodcastVideoLists
import com.netease.cloudmusic.tv.bean.PortraitVideoLists
import retrofit2.http.POST as o
import retrofit2.http.Query as t

/**
 * Every call is a suspend function and must run inside a coroutine. Results come wrapped in
 * ApiResult.
 */
interface VideoService {
    @o("/api/multi/terminal/singer/portrait/info")
    suspend fun fetchPortraitInfo(@t("songIds") songIds: String): ApiResult<PortraitVideoLists>

    @o("/api/songplay/dynamic-cover")
    suspend fun fetchDynamicCover(@t("songId") songId: Long): ApiResult<DynamicCoverResult>

    @o("/api/tv/content/mlog/get")
    suspend fun fetchMusicVideos(@t("resourceIds") resourceIds: String): ApiResult<MusicVideoLists>

    @o("/api/immersive/video/url/get")
    suspend fun fetchImmersiveVideoUrls(
        @t("resourceIds") resourceIds: String,
        @t("scene") scene: String?
    ): ApiResult<PodcastVideoLists>
}
