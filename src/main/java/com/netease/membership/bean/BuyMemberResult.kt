/*
 * Carries a membership purchase result: a VIP type code, which defaults to the TV VIP type, and a
 * nullable expiry time.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import com.netease.iot.base.vip.meta.VipTypeEnum
import java.io.Serializable

data class BuyMemberResult(
        var type: Int = VipTypeEnum.TV_VIP.type,
        var expireTime: Long? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -96021317L
    }
}
