/*
 * Declares the POST endpoint for update info, and its productName query has a default so callers
 * can omit it.
 */
package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.appupdate.meta.UpdateInfo
import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.http.POST
import retrofit2.http.Query

interface UpdateService {

    @POST("android/upgrade/get")
    suspend fun getUpdateInfo(@Query("productName") productName: String = "andrtv"): ApiResult<UpdateInfo>

}
