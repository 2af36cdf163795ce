/*
 * Holds a user's title, cover URL and four membership expiry times, and reports whether each
 * membership is active. fromVipInfo picks each expiry from the first vipInfo entry whose type
 * matches a VipTypeEnum value, so a missing profile, list or entry leaves an empty string or 0.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.iot.base.vip.meta.VipInfoVo
import com.netease.iot.base.vip.meta.VipTypeEnum
import java.io.Serializable

data class VipUserInfoVo(
    val title:String = "",
    val userCoverUrl: String = "",
    val tvPackageVipExpireTime: Long = 0,
    val tvVipExpireTime: Long = 0,
    val blackVipExpireTime: Long = 0,
    val sVipExpireTime: Long = 0,
    val now:Long=System.currentTimeMillis()
) : Serializable, INoProguard {
    companion object {
        fun fromVipInfo(data: VipInfoVo): VipUserInfoVo {
            return VipUserInfoVo(
                title = data.profile?.nickname ?: "",
                userCoverUrl = data.profile?.avatarUrl ?: "",
                tvPackageVipExpireTime = data.vipInfo?.find { it.type == VipTypeEnum.TV_PACKAGE_VIP.type }?.expireTime ?: 0,
                tvVipExpireTime = data.vipInfo?.find { it.type == VipTypeEnum.TV_VIP.type }?.expireTime ?: 0,
                blackVipExpireTime = data.vipInfo?.find { it.type == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type }?.expireTime ?: 0,
                sVipExpireTime = data.vipInfo?.find { it.type == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type }?.expireTime ?: 0,
                now = data.now
            )
        }

        private const val serialVersionUID: Long = -90000107L
    }

    /**
     * Each is* check below needs the expiry to be later than both the device clock and now. An
     * expiry of 0 is never active, and an expiry falling between the two times also fails.
     */
    fun isBlackVip(): Boolean = blackVipExpireTime  >System.currentTimeMillis() && blackVipExpireTime > now

    fun isSVip(): Boolean = sVipExpireTime > System.currentTimeMillis() && sVipExpireTime > now

    fun isTvPackageVip(): Boolean = tvPackageVipExpireTime > System.currentTimeMillis() && tvPackageVipExpireTime > now

    fun isTvVip(): Boolean = tvVipExpireTime >System.currentTimeMillis() && tvVipExpireTime > now
}
