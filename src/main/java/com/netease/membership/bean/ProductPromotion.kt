/*
 * Immutable serializable record of four optional strings; every property is a nullable val
 * defaulting to null, so changes are made with copy.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ProductPromotion(val title: String? = null,
                       val activityId: String? = null,
                       val activityValue: String? = null,
                       val label: String? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000020L
    }
}
