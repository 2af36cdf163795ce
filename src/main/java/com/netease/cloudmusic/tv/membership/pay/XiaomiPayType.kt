/*
 * Creates a Xiaomi TV pay order and turns it into a pricetag page URL. requestOrder fills an
 * OrderInfoParam from the device's MAC address and the cashier item, with the amount in
 * hundredths. createShortKey then sends the order through MitvClient and parses the JSON reply
 * into a URL. A URL is passed to the listener's onMessage, while an empty result calls onFinished.
 */
package com.netease.cloudmusic.tv.membership.pay

import android.os.Build
import callback.Callback2
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.tv.membership.util.MacAddressProvider
import com.netease.cloudmusic.tv.membership.order.OrderRequester
import com.netease.membership.bean.CashierVo
import com.xiaomi.mitv.client.MitvClient
import com.xiaomi.mitv.entity.OrderInfoParam
import com.xiaomi.mitv.exception.MitvCommonException
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class XiaomiPayType : OrderRequester {

    private var shortKey = ""
    private var orderId = ""

    @Throws(MitvCommonException::class, UnsupportedEncodingException::class, JSONException::class)
    override fun requestOrder(orderId: String, cashierVo: CashierVo, listener: Callback2) {
        this.orderId = orderId
        val param = OrderInfoParam().apply {
            // deviceID takes an MD5 form of the MAC address, while mac below takes the raw local
            // address.
            deviceID = MacAddressProvider.md5MacAddress(ApplicationWrapper.getInstance())
            platform = "12001"
            sdk_version = Build.VERSION.SDK_INT.toString()
            language = "zh"
            country = "CN"
            codever = "3"
            biz = 116//业务类型
            bizChannel = "MI_TV"
            mac = MacAddressProvider.run { ApplicationWrapper.getInstance().getLocalMacAddress() }
            appId = 0L
            customerOrderId = orderId//商户订单号
            // The price times 100 as a whole number: 15 becomes 1500. Any remaining fraction is
            // rounded to the nearest whole number.
            trxAmount = Math.round(cashierVo.finalPrice.toDouble().times(100))//支付金额
            orderDesc = "示例应用｜${cashierVo.name}"
            rid = "1"
        }

        // The short key request is a direct call on the calling thread. Its declared exceptions
        // are not caught here and reach the caller of requestOrder.
        val createShortKey = createShortKey(param)
        if (createShortKey.isNotEmpty()) {
            listener.onMessage(createShortKey)
        } else {
            listener.onFinished()
        }
    }

    @Throws(MitvCommonException::class, UnsupportedEncodingException::class, JSONException::class)
    fun createShortKey(orderInfoParam: OrderInfoParam): String {
        val param = MitvClient.createShortkey(orderInfoParam, 0, 0, false);
        val jsonObject = JSONObject(param)
        // Only status 0 with a data.shortKey yields a URL. For example, the key "abc" gives a URL
        // ending in /shortkey/abc. A missing status, data or shortKey falls through to the empty
        // string, and a reply that is not a JSON object throws JSONException.
        if (jsonObject.has("status") && jsonObject.getInt("status") == 0) {
            if (jsonObject.has("data")) {
                val data = jsonObject.getJSONObject("data")
                if (data.has("shortKey")) {
                    // The last key received stays in this field after the call returns.
                    shortKey = data.getString("shortKey")
                    return "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/$shortKey"
                }
            }
        }
        return ""
    }

}
