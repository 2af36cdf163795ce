/*
 * Pairs a nullable activity ID with a nullable type as a serializable entry listed inside order
 * records.
 */
package com.netease.cloudmusic.module.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MarketingItemStruct(
        var activityID: Long?,
        var type: Int?

) : Serializable, INoProguard
{
        companion object
        {
                private const val serialVersionUID: Long = -90000099
        }
}
