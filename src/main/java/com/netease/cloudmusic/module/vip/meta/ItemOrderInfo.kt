/*
 * Holds one order record as a serializable data class: nullable ids, amounts, statuses and
 * timestamps, plus optional item and marketing lists.
 */
package com.netease.cloudmusic.module.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * Only the two lists and two Boolean flags have defaults; every other property must be passed,
 * even as null.
 */
data class ItemOrderInfo(
        var orderID: Long?,
        var business: String?,
        var type: Int?,
        var amount: String?,
        var userID: Long?,
        var paymentMethod: Int?,
        var externalTransactionID: String?,
        var extJson: String?,
        //退款时间
        var refundTime: Long?,
        var status: Int?,
        var payTime: Long?,
        var expireTime: Long?,
        var createTime: Long?,
        var updateTime: Long?,
        var subStatus: Int?,
        //用户身份
        var userType: Int?,
        var itemStructs: MutableList<ItemOrderDetail>? = null,
        var marketingItemStructs: MutableList<MarketingItemStruct>? = null,
        var hidden: Boolean = false,
        var lockStatus: Int?,
        var lockTime: Long?,
        var displayInBackend: Boolean = false,
        var bizCode: String?,
        var sceneCode: String?


) : Serializable, INoProguard
{
        companion object
        {
                // Changing this makes previously serialized copies fail to deserialize.
                private const val serialVersionUID: Long = -90000037
        }
}
