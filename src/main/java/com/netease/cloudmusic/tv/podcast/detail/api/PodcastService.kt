/*
 * Declares a Retrofit call that fetches one podcast's detail, sending its id as a query parameter
 * on a POST.
 */
package com.netease.cloudmusic.tv.podcast.detail.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.podcast.detail.bean.PodcastDetailVO

import retrofit2.http.POST
import retrofit2.http.Query

interface PodcastService {

    @POST("/api/djradio/v3/get")
    suspend fun getPodcastDetail(@Query("id") id: Long): ApiResult<PodcastDetailVO>
}
