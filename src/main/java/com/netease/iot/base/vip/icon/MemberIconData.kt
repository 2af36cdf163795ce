/*
 * Bundles an integer type with three optional MemberIcon sets; the no-argument defaults give type
 * 0 and all three icon sets null.
 */
package com.netease.iot.base.vip.icon

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MemberIconData(
    var type: Int = 0,
    var vipIcon: MemberIcon? = null,
    var blackVipIcon: MemberIcon? = null,
    var svipIcon: MemberIcon? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90000053L
    }
}
