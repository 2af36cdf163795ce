/*
 * Retrofit service for the TV sign-in feature: three form-encoded POST calls, each suspending and
 * returning an ApiResult, which both view models in this package create lazily from the default
 * Retrofit.
 */
package com.netease.cloudmusic.tv.signin2.data

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.signin2.bean.SignInSubscribeVO
import com.netease.cloudmusic.tv.signin2.bean.SignInVO
import com.netease.cloudmusic.tv.signin2.bean.TaskDoneVO
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SignInApi {

    /**
     * SignInViewModel fills checkToken with a ShieldTokenProvider token unless the caller passes
     * one.
     */
    @FormUrlEncoded
    @POST("music/multi/terminal/tv/sign/in/v2")
    suspend fun signIn(@Field("checkToken") checkToken: String): ApiResult<SignInVO>

    @FormUrlEncoded
    @POST("music/multi/terminal/tv/task/done")
    suspend fun completeTask(@Field("taskKey") taskKey: String): ApiResult<TaskDoneVO>

    @FormUrlEncoded
    @POST("music/multi/terminal/sign/in/subscribe")
    suspend fun subscribe(@Field("cancelSubscribe") cancelSubscribe: Boolean): ApiResult<SignInSubscribeVO>

}
