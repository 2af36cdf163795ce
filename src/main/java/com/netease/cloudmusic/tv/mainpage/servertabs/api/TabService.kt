package com.netease.cloudmusic.tv.mainpage.servertabs.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.POST as o

interface TabService {
    @e_2
    @o("/api/music/multi/terminal/tv/homepage/tab/get")
    suspend fun getTabs(
        @c_2("dolbyMark") dolbyMark: Int,
        @c_2("deviceInfo") deviceInfo: String
    ): ApiResult<MainTabResponse>
}
