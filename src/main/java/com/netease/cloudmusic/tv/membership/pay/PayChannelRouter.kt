package com.netease.cloudmusic.tv.membership.pay

import callback.Callback2
import com.netease.cloudmusic.tv.membership.order.OrderRequester
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.TvPlatform
import com.xiaomi.mitv.exception.MitvCommonException
import org.json.JSONException
import java.io.UnsupportedEncodingException

/**
 * Hands an order to the pay type of the cashier desk it belongs to.
 */
class PayChannelRouter {

    private lateinit var cashierPayType: OrderRequester

    /**
     * Exceptions from the Xiaomi short-key request reach the caller instead of the listener.
     */
    @Throws(MitvCommonException::class, UnsupportedEncodingException::class, JSONException::class)
    fun pay(orderId: String, cashierVo: CashierVo, listener: Callback2) {
        // A null or unmatched cashier desk does nothing, and the listener is never called.
        when {
            cashierVo.channelCashierInfo?.cashierDesk == TvPlatform.XIAOMI.key -> {
                // The pay type is created when the cashier desk changes and otherwise reused.
                if (!::cashierPayType.isInitialized || cashierPayType !is XiaomiPayType) {
                    cashierPayType = XiaomiPayType()
                }
                cashierPayType.requestOrder(orderId, cashierVo, listener)
            }
            cashierVo.channelCashierInfo?.cashierDesk == TvPlatform.HAIXING.key -> {
                if (!::cashierPayType.isInitialized || cashierPayType !is HaiXingPayType) {
                    cashierPayType = HaiXingPayType()
                }
                cashierPayType.requestOrder(orderId, cashierVo, listener)
            }
        }
    }

}
