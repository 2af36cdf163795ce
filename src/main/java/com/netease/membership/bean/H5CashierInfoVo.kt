/*
 * Serializable holder for cashier data: CashierVo lists grouped by Int key, the user's nickname
 * and cover URL, two nullable CashierVo lists, and upgrade fields that default to empty, zero or
 * false.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class H5CashierInfoVo(
    var cashierMap: Map<Int, List<CashierVo>> = LinkedHashMap(),
    var nickName: String = "",
    var userCoverUrl: String = "",
    val upVipPlus: List<CashierVo>? = null,
    val upVipPlusAndSign: List<CashierVo>? = null,
    val upgradeableDurations: Long = 0L,
    val allUpgrade: Boolean = false,
    val upgradeTips:String = "",
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -30958L
    }
}
