/*
 * Declares Retrofit suspend calls that query, set, recycle and stop user rights on resources, with
 * each reply wrapped in ApiResult.
 */
package com.netease.cloudmusic.tv.quality

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightCycleResult
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightQueryResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface UserRightApi {

    /**
     * Only this call is form-encoded, so its two lists go in the request body, while the other
     * three calls send their values as URL query parameters.
     */
    @POST("vipauth/app/auth/query")
    @FormUrlEncoded
    suspend fun queryUserRights(
        @Field("resourceIdList") resourceIdList: String,
        @Field("resourceTypeList") resourceTypeList: String
    ): ApiResult<List<UserRightQueryResult>>

    @POST("vipauth/app/auth/set")
    suspend fun setUserRight(
        @Query("resourceId") resourceId: Long,
        @Query("resourceType") resourceType: Int
    ): ApiResult<Boolean>

    /**
     * Each list arrives as one string, so callers must join the ids and types themselves.
     */
    @POST("vipauth/app/auth/recycle")
    suspend fun recycleUserRights(
        @Query("resourceIdList") resourceIdList: String,
        @Query("resourceTypeList") resourceTypeList: String
    ): ApiResult<List<UserRightCycleResult>>

    @POST("vipauth/app/auth/stop")
    suspend fun stopUserRights(
        @Query("resourceId") resourceId: Long,
        @Query("resourceType") resourceType: Int
    ): ApiResult<Boolean>

}
