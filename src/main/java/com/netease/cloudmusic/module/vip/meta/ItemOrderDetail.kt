/*
 * Holds one order line item with every field nullable and prices kept as strings; as a data class,
 * equality and copy cover all thirteen properties.
 */
package com.netease.cloudmusic.module.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ItemOrderDetail(
        var orderID: Long?,
        var referenceID: Long?,
        var referAidID: Long?,
        var price: String?, // 现价
        var originalPrice: String?, // 原价
        var description: String?,
        var url: String?,
        var business: String?,
        var icon: String?,
        var quantity: Int?,
        var shopID: Int?,
        var extJson: String?,
        var attributes: String?
): Serializable, INoProguard {
    companion object {
        /**
         * Java deserialization matches this value, so changing it stops previously serialized
         * instances from loading.
         */
        private const val serialVersionUID = -90000013L
    }
}
