/*
 * Holds one order record as a mutable, Java-serializable data class; most nullable fields must be
 * passed explicitly, while the item and marketing lists default to null and both Boolean flags
 * default to false.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ItemOrderInfo(
    var orderID: Long?,
    var business: String?,
    var type: Int?,
    var amount: String?,
    var userID: Long?,
    var paymentMethod: Int?,
    var externalTransactionID: String?,
    var extJson: String?,
    var refundTime: Long?,
    var status: Int?,
    var payTime: Long?,
    var expireTime: Long?,
    var createTime: Long?,
    var updateTime: Long?,
    var subStatus: Int?,
    var userType: Int?,
    var itemStructs: List<ItemOrderDetail>? = null,
    var marketingItemStructs: List<MarketingItemStruct>? = null,
    var hidden: Boolean = false,
    var lockStatus: Int?,
    var lockTime: Long?,
    var displayInBackend: Boolean = false,
    var bizCode: String?,
    var sceneCode: String?
) : Serializable, INoProguard {
    companion object {
        /**
         * The fixed serialVersionUID means Java deserialization accepts a stream only when its
         * stored value matches this class's value.
         */
        private const val serialVersionUID: Long = -90000037
    }
}
