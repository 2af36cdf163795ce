/*
 * Declares Retrofit suspend calls that fetch the gift membership tip text and the activity
 * participation info, each wrapped in ApiResult.
 */
package com.netease.cloudmusic.tv.sendvip.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.sendvip.sendviptime.SendVipTipText
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getSendVipInfo can be called with no arguments, and its token default is fetched again on every
 * such call.
 */
interface SendVipApi {
    /**
     * 赠送会员提示文案接口
     */
    @POST("music/multi/terminal/tv/show/txt")
    suspend fun getSendVipTipText(): ApiResult<SendVipTipText>

    /**
     * 获取活动参与信息
     */
    @POST("music/growth/channel/vip/activity/participate/info")
    suspend fun getSendVipInfo(
        @Query("activityCode") activityCode: String = "",
        @Query("checkToken") checkToken: String = ShieldTokenProvider.getToken(),
    ): ApiResult<MusicVipActivityParticipateVO>
}
