/*
 * Holds one activity ID and type entry for the marketing list in ItemOrderInfo; both nullable
 * fields must be passed to the constructor.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MarketingItemStruct(
    var activityID: Long?,
    var type: Int?
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90000099
    }
}
