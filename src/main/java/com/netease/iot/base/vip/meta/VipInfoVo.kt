/*
 * Bundles the server's VIP response. Account, profile and vipInfo default to empty objects, but
 * their types allow null, so readers still need null checks.
 */
package com.netease.iot.base.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 服务端返回的vip信息
 */
data class VipInfoVo(
    val account: Account? = Account(),
    val now: Long = 0,
    val profile: Profile? = Profile(),
    /** 得到的vip的信息 */
    val vipInfo: List<VipInfo>? = emptyList(),
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000119L
    }
}
