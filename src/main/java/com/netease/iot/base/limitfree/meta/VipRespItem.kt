/*
 * Pairs an authorization result with the interests VIP type, which defaults to -1 when not set.
 */
package com.netease.iot.base.limitfree.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VipRespItem(
    var authResult: AuthResult? = null,
    var interestsVipType: Int = -1,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000113L
    }
}
