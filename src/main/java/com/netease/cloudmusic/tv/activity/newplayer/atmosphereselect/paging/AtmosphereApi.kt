/*
 * Declares Retrofit suspend endpoints for atmosphere data: a paged detail list selected by
 * delivery code, and the category tabs, returned as a raw string that the caller parses.
 */
package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.atmosphere.meta.AtmosphereVO
import retrofit2.http.POST
import retrofit2.http.Query

interface AtmosphereApi {
    /**
     * offset and limit go out as query parameters even though the request is a POST.
     */
    @POST("/api/music/multi/terminal/tv/atmosphere/detail/list")
    suspend fun fetchAtmosphereList(@Query("deliveryCode")
                   deliveryCode: String,
                   @Query("offset")
                   offset: Int,
                   @Query("limit")
                   limit: Int
    ): ApiResult<AtmosphereVO>

    @POST("/api/music/multi/terminal/tv/atmosphere/category/detail/tab/get")
    suspend fun fetchCategoryTabs(): ApiResult<String>
}
