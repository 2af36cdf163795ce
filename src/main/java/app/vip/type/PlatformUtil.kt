/*
 * Works out the device platform from the os value in NetworkManager's cookie store and maps that
 * platform to a VIP type code. Each check reads the cookie store again instead of caching the
 * value.
 */
package app.vip.type

import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.iot.base.vip.meta.OsTypeEnum
import com.netease.iot.base.vip.meta.VipTypeEnum

object PlatformUtil {

    @JvmStatic
    fun isCar(): Boolean {
        return getOsType() == OsTypeEnum.ANDRCAR.value
    }

    @JvmStatic
    fun isTv(): Boolean {
        return getOsType() == OsTypeEnum.ANDRTV.value
    }

    @JvmStatic
    fun isWear(): Boolean {
        return getOsType() == OsTypeEnum.ANDRWEAR.value
    }

    @JvmStatic
    fun getOsType(): String {

        return NetworkManager.getInstance().cookieStore.os
    }

    /**
     * @return vip类型，参考 [com.netease.iot.base.vip.meta.VipTypeEnum]
     */
    @JvmStatic
    fun getVipType(): Int {

        val osType = getOsType()
        // Wearables split by channel: a channel starting with "xtc" (case-sensitive) gets
        // TALENT_VIP, and any other wear channel gets WATCH_VIP. An os value matching none of the
        // four platforms yields NONE.
        return when (osType) {

            OsTypeEnum.ANDRTV.value -> VipTypeEnum.TV_VIP.type
            OsTypeEnum.ANDRCAR.value -> VipTypeEnum.YIQI_CAR_VIP.type
            OsTypeEnum.ANDRWEAR.value -> {
                if (ChannelUtil.channel.startsWith("xtc")) {
                    VipTypeEnum.TALENT_VIP.type
                } else {
                    VipTypeEnum.WATCH_VIP.type
                }

            }

            OsTypeEnum.SOUNDBOX.value -> {
                VipTypeEnum.VOICE_BOX_VIP.type
            }

            else -> VipTypeEnum.NONE.type
        }
    }

    /**
     * 是否为音响
     */
    @JvmStatic
    fun isSoundBox(): Boolean {
        return getOsType() == OsTypeEnum.SOUNDBOX.value
    }
}
