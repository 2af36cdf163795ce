/*
 * Declares the Retrofit calls for the podcast tab. One fetches every block of a page and the other
 * fetches a single block; both send the page code as a query parameter, which defaults to the TV
 * tab.
 */
package com.netease.cloudmusic.tv.podcasttab.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

interface PodcastApi {
    @POST("podcast/common/home/blocks/get")
    suspend fun getPageData(@Query("pageCode") pageCode: String = "TV_PODCAST_TAB"): ApiResult<JSONObject>

    @POST("podcast/common/single/block/get")
    suspend fun getBlockData(
        @Query("pageCode") pageCode: String = "TV_PODCAST_TAB",
        @Query("blockCode") blockCode: String
    ): ApiResult<JSONObject>
}
