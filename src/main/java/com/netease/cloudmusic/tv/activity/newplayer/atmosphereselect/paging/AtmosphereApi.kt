package com.netease.cloudmusic.tv.activity.newplayer.atmosphereselect.paging

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.atmosphere.meta.AtmosphereVO
import retrofit2.http.POST as o
import retrofit2.http.Query as t

interface AtmosphereApi {
    /**
     * Returns one page of atmospheres for a deliveryCode, picked by offset and limit.
     */
    @o("/api/music/multi/terminal/tv/atmosphere/detail/list")
    suspend fun fetchAtmosphereList(@t("deliveryCode")
                   deliveryCode: String,
                   @t("offset")
                   offset: Int,
                   @t("limit")
                   limit: Int
    ): ApiResult<AtmosphereVO>

    /**
     * The tab payload comes back as a raw JSON string.
     */
    @o("/api/music/multi/terminal/tv/atmosphere/category/detail/tab/get")
    suspend fun fetchCategoryTabs(): ApiResult<String>
}
