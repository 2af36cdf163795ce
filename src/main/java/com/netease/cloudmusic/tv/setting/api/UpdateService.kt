package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.appupdate.meta.UpdateInfo
import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.http.POST as o
import retrofit2.http.Query as t

interface UpdateService {

    /**
     * productName defaults to "andrtv", so UpdateApi calls this with no argument.
     */
    @o("android/upgrade/get")
    suspend fun getUpdateInfo(@t("productName") productName: String = "andrtv"): ApiResult<UpdateInfo>

}
