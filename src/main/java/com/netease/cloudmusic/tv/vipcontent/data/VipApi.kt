package com.netease.cloudmusic.tv.vipcontent.data

import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabBannerResult
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRankingListSongVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendPlayListVo
import org.json.JSONObject
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * VIP页面各模块接口Api
 * @see VipContentViewModel
 */
interface VipApi {

    /**
     * 查询模块信息
     */
    @POST("vipnewcenter/app/viptab/module/get")
    suspend fun getModules(
        @Query("iotVipType")
        iotVipType: Int = 17,
    ): ApiResult<List<VipTabModuleVo>>

    /**
     * 推荐歌曲
     */
    @POST("vipnewcenter/app/viptab/recommend/song/list")
    suspend fun getRecommendSongList(): ApiResult<JSONObject>

    /**
     * 顶部banner资源
     */
    @POST("vipnewcenter/app/resource/common/list")
    suspend fun getBannerRec(
        @Query("positionType")
        positionType: Int = 16,
    ): ApiResult<VipTabBannerResult>

    /**
     * VIP用户新的声效配置推荐
     */
    @POST("usertool/iot/vip/tab/sound/list")
    suspend fun getAudioEffectNewRec(
        @Query("newVipStrategy")
        newVipStrategy: Boolean = BlackVipSwitch.isBlackVipOn(),
    ): ApiResult<String>

    /**
     * VIP用户声效配置
     *
     * @param configName 配置名
     */
    @POST("music-vip-configuration/config/query")
    suspend fun getAudioEffectRec(
        @Query("configName")
        configName: String = "viptab.tv.voice.info",
    ): ApiResult<String>

    /**
     * VIP用户视效配置列表
     */
    @POST("music-vip-configuration/config/query")
    suspend fun getViewEffectListRec(
        @Query("configName")
        configName: String = "viptab.tv.view.info",
    ): ApiResult<String>

    /**
     * 推荐歌单
     */
    @POST("vipnewcenter/app/viptab/recommend/playList/list")
    suspend fun getRecommendPlayList(): ApiResult<List<VipTabRecommendPlayListVo>>


    /**
     * 排行榜列表
     */
    @POST("vipnewcenter/app/viptab/ranking/list")
    suspend fun getRankingList(): ApiResult<List<VipTabRankingListSongVo>>
}
