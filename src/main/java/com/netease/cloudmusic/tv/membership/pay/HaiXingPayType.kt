/*
 * Places a pay order through the HGameSdk pay call. requestOrder builds a PayParamsInfo from the
 * cashier item and the order id, hands it to the SDK, and maps the asynchronous reply onto the
 * Callback2 listener. A non-empty string on success goes to onMessage. An empty string or a
 * failure ends with onFinished.
 */
package com.netease.cloudmusic.tv.membership.pay

import callback.Callback2
import com.welrevan.sdk.HGameSdk
import com.ju.api.base.ICallback
import com.ju.component.rights.gamesdk.entity.PayParamsInfo
import com.netease.cloudmusic.tv.membership.order.OrderRequester
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.CashierVo

class HaiXingPayType : OrderRequester {

    private val tag = "HaiXingPayType"

    private var orderId = ""

    override fun requestOrder(orderId: String, cashierVo: CashierVo, listener: Callback2) {
        this.orderId = orderId
        // The value 1 becomes flowType, and the order id is also sent as the merchant tradeNum.
        val params = buildPayParams(cashierVo, orderId, 1)
        HGameSdk.getInstance().pay(params, object : ICallback<String> {
            override fun onSuccess(url: String) {
                if (url.isNotEmpty()) {
                    IotLogger.recordDebug(tag, "onSuccess：$url")
                    listener.onMessage(url)
                } else {
                    listener.onFinished()
                }
            }

            // The error code is neither logged nor passed on, so the listener only learns that the
            // order ended.
            override fun onFailure(errorCode: Int, errorDes: String) {
                IotLogger.recordDebug(tag, "onFailure：$errorDes")
                listener.onFinished()
            }
        })
    }

    private fun buildPayParams(cashierVo: CashierVo, tradeNum: String, blockProjection: Int): PayParamsInfo {
        // The price is sent in yuan as Double text, so a finalPrice of 15 is sent as "15.0". The
        // goods count is fixed at one.
        return PayParamsInfo().apply {
            // 应用名称
            appName = "示例应用"
            // 投影类型参数
            flowType = blockProjection
            //该参数表示购买商品的数量
            goodsCount = "1"
            //该参数表示购买商品的名称
            goodsName = cashierVo.name
            //描述商品的补充名
            goodsDesc = cashierVo.iapDesc
            //该参数表示购买商品的价格，单位为元
            goodsPrice = cashierVo.finalPrice.toDouble().toString()
            //异步通知地址
            notifyUrl = "https://pay.example/api/cashier/notify/tv/pay/success/callback"
            //支付 body 参数
            body = "支付测试body"
            //商户订单的流水号
            this.tradeNum = tradeNum
        }.also {
            IotLogger.recordDebug(tag, tradeNum)
        }
    }

}
