package app.iot.pay.api

import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.CashierDeskMapChannelInfo
import com.netease.membership.bean.H5CashierInfoVo

/**
 * The cashier's second API source: the product lists the cashier page offers.
 */
class MemberRepository {

    private val api by lazy { RetrofitProvider.createDefaultRetrofit().create(VipApi::class.java) }

    /**
     * The products of the given cashier desk (the default desk when null) for this build's channel;
     * null when the request fails or the server gives none.
     */
    suspend fun fetchCashierInfo(channelInfo: CashierDeskMapChannelInfo?): H5CashierInfoVo? {
        return try {
            api.queryCashier(channelInfo?.cashierId ?: 55000, ChannelUtil.channel).data?.data
        } catch (e: Exception) {
            IotLogger.recordDebug("MemberRepository", "fetchCashierInfo exception: $e")
            null
        }
    }
}
