/*
 * A serializable cashier item that carries a product's prices, ids, payment options and promotion
 * list, plus two helpers that read only the first promotion's JSON. Both helpers parse
 * productPromotionJson with fastjson and cast the result to JSONObject. When the promotion list is
 * null or empty, the market id is null and the price is the plain price.
 */
package com.netease.cloudmusic.tv.membership.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.membership.bean.CashierDeskMapChannelInfo
import com.netease.membership.bean.PromotionItemDTO
import java.io.Serializable

/**
 * Every property has a default, so the class can also be built with no arguments.
 */
data class CashierVo(
    var price: String = "",
    var name: String = "",
    var storeSkuId: String = "",
    var storeProId: String = "",
    var type: Int = 0,
    var vipType: Int = 0,
    var autoPay: Int = 0,
    var month: Int = 0,
    var duration: Int = 0,
    var iapProductId: String = "",
    var ipadProductId: String = "",
    var iapPrice: String = "",
    var iapName: String = "",
    var iapDesc: String = "",
    var iapPublishPrice: String = "",
    var publishPrice: String = "",
    var payment: Int = -1,
    var business: String = "",
    var description: String = "",
    var vipTypeName: String = "",
    var payMethods: List<Int>? = null,
    var mkinfos: List<PromotionItemDTO>? = null,
    var position: Int = -1,
    var finalPrice: String = "",
    var channelCashierInfo: CashierDeskMapChannelInfo? = null,
    var orderId: String = "",
) : INoProguard, Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as this value stays
         * the same.
         */
        private const val serialVersionUID = -90012698L
        const val ALI_PAY = 0
        const val WECHAT_PAY = 3
    }

    // Activity id taken from the first promotion's JSON, if it has one.
    fun getMarcketId(): Long? {
        if (mkinfos != null && mkinfos!!.isNotEmpty()) {
            // The cast succeeds only when the promotion JSON is an object; a missing activityId
            // key gives null.
            val jsonObject = JSON.toJSON(JSON.parse(mkinfos!![0].productPromotionJson))
                    as JSONObject
            if (jsonObject.containsKey("activityId")) {
                return jsonObject.getLongValue("activityId")
            }
        }
        return null
    }

    // Promotion price from the first promotion's JSON, else the plain price.
    fun getTruePrice(): String {
        if (mkinfos != null && mkinfos!!.isNotEmpty()) {
            val jsonObject =
                JSON.toJSON(JSON.parse(mkinfos!![0].productPromotionJson)) as JSONObject
            // The empty check means an activityValue of "" falls back to price, the same as a
            // missing key.
            if (jsonObject.containsKey("activityValue") && jsonObject.getString("activityValue").isNotEmpty()) {
                return jsonObject.getString("activityValue")
            }
        }
        return price
    }
}
