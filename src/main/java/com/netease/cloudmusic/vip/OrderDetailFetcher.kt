package com.netease.cloudmusic.vip

import com.netease.cloudmusic.module.vip.meta.ItemOrderInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import org.json.JSONObject

/**
 * One order of the user by its id; the cashier polls it for the paid status.
 */
object OrderDetailFetcher {

    /**
     * Returns null when the answer holds no order.
     */
    fun fetchOrderDetail(orderId: Long): ItemOrderInfo? =
        RequestFactory.createUrlRequest("ordering/web/customer/order/get")
            .addObjectParams("orderId", orderId)
            .parseResponse(object : JsonParser<ItemOrderInfo?> {
                override fun parse(json: JSONObject): ItemOrderInfo? {
                    val data = json.optJSONObject("data") ?: return null
                    return MoshiProvider.getMoshi().adapter(ItemOrderInfo::class.java).fromJson(data.toString())
                }
            }, true)
}
