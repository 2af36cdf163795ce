/*
 * Carries a switch mode string and the channel numbers it matched. The companion constants name
 * four mode strings, but blackVipSwitch is a plain nullable String, so nothing here restricts it
 * to them.
 */
package com.netease.iot.base.vip.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 黑胶VIP时机开关相关信息
 * onChannel：渠道开启
 * onAll：全量开启
 * offAll：全量关闭
 * offChannel：渠道关闭
 */
data class BlackVipSwitchVo(
    /** 开关类型 [SWITCH_ON_CHANNEL、SWITCH_ON_ALL、SWITCH_OF_ALL、SWITCH_OFF_CHANNEL]  */
    val blackVipSwitch: String? = null,
    // 符合当前条件的渠道号
    val matchChannel: List<String>? = null
) : Serializable, INoProguard {
    companion object {
        /**
         * Serialization version, which must stay fixed so that stored instances still deserialize.
         */
        private const val serialVersionUID = -23L

        /** 开渠道灰度 */
        const val SWITCH_ON_CHANNEL = "onChannel"
        /** 开全部灰度 */
        const val SWITCH_ON_ALL = "onAll"
        /** 全量关时机开关 */
        const val SWITCH_OF_ALL = "offAll"
        /** 渠道关时机开关 */
        const val SWITCH_OFF_CHANNEL = "offChannel"
    }
}
