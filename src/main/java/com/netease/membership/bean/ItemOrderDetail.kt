/*
 * Serializable record of one order item in which every field is nullable and has no default, so
 * each one must be passed at construction, even if only as null.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ItemOrderDetail(
    var orderID: Long?,
    var referenceID: Long?,
    var referAidID: Long?,
    var price: String?,
    var originalPrice: String?,
    var description: String?,
    var url: String?,
    var business: String?,
    var icon: String?,
    var quantity: Int?,
    var shopID: Int?,
    var extJson: String?,
    var attributes: String?
) : Serializable, INoProguard {

    companion object {
        /**
         * An explicit ID means adding or removing fields does not by itself change the version
         * check on deserialization.
         */
        private const val serialVersionUID = -90000013L
    }
}
