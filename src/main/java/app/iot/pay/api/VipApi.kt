/*
 * Declares Retrofit suspend endpoints for membership payments: creating a digital order, loading
 * the cashier's product lists, reading a named configuration and signing up for auto-pay. Every
 * argument is sent as a query parameter, POST calls included. Each call returns an ApiResult
 * wrapping either a raw JSONObject or a SignCashierInfoVo.
 */
package app.iot.pay.api

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.membership.bean.SignCashierInfoVo

import org.json.JSONObject

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface VipApi {
    @POST("ordering/web/digital")
    suspend fun createOrder(
        @Query("paymentMethod") paymentMethod: Int,
        @Query("from") from: String = "TV",
        @Query("digitalResources") digitalResources: String,
        @Query("ext") ext: String,
        @Query("business") business: String = "",
        @Query("marketingId") activityId: String? = null, // 活动id
        @Query("marketingType") marketingType: Int? = null,
        @Query("payContext") payContext: Int? = null,
        @Query("orderType") oderType: Int = 0,
    ): ApiResult<JSONObject>

    /**
     * The cashier desk's product lists, by VIP type, for this channel.
     */
    @GET("music-vip-cashier/tv/cashier/info")
    suspend fun queryCashier(@Query("cashierId") cashierId: Int, @Query("channel") channel: String): ApiResult<SignCashierInfoVo>

    @GET("music-vip-configuration/config/query")
    suspend fun queryConfig(@Query("configName") configName: String): ApiResult<JSONObject>

    /**
     * marketingId and resourceFlag are omitted when null.
     */
    @POST("autopay/sign")
    suspend fun signAutoPay(
        @Query("skuid") skuid: Long,
        @Query("paytype") paytype: Int,
        @Query("extJson") extJson: String,
        @Query("returnurl") returnurl: String,
        @Query("business") business: String,
        @Query("marketingId") activityId: String?, // 活动id
        @Query("resourceFlag") resourceFlag: Int?,
    ): ApiResult<JSONObject>
}
