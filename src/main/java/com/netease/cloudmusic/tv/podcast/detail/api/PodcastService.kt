package com.netease.cloudmusic.tv.podcast.detail.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO

import retrofit2.http.POST as o
import retrofit2.http.Query as t

/**
 * Suspending call, so it must be invoked from a coroutine.
 */
interface PodcastService {

    @o("/api/djradio/v3/get")
    suspend fun getPodcastDetail(@t("id") id: Long): ApiResult<PodcastDetailVO>
}
