/*
 * Describes one VIP entitlement by type, subtype and expiry time, each defaulting to zero, as a
 * serializable record with a fixed version.
 */
package com.netease.iot.base.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * vip 信息
 */
data class VipInfo(
    /** VIP过期时间 */
    val expireTime: Long = 0,
    /** 子类型 */
    val subType: Int = 0,
    /** vip类型 */
    val type: Int = 0
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000111L
    }
}
