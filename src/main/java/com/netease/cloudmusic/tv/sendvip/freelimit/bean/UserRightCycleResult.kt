/*
 * Carries a usage flag, an optional resource type and id, and a user source code; when no value is
 * given they default to false, null, null and -1.
 */
package com.netease.cloudmusic.tv.sendvip.freelimit.bean

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class UserRightCycleResult(
    val canUse: Boolean = false,
    val resourceType: Int? = null,
    val resourceId: Long? = null,
    val userSrc: Int = -1,
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = 1617661440407481434L
    }
}
