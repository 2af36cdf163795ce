/*
 * Holds the VIP-time grant settings: texts, image, day count and login toast. Its channel list
 * decides whether the current build channel should show the grant text.
 */
package com.netease.cloudmusic.tv.sendvip.sendviptime

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.utils.ChannelUtils
import java.io.Serializable

data class SendVipTimeConfig(
    val imagePath: String = "",
    val text: String = "",
    val shortText: String = "",
    val textExtra: String = "",
    val shortTextExtra: String = "",
    val needSendVipChannels: List<String> = listOf(),
    val day: Int = 0,
    val loginToast: String = ""
) : INoProguard, Serializable {
    companion object {
        /**
         * Changing this id breaks loading earlier serialized copies.
         */
        private const val serialVersionUID: Long = -90000115
    }

    /**
     *  当前渠道是否需要展示已经赠送day天vip的小文案
     */
    fun checkShouldShowText(): Boolean = ChannelUtils.channel in needSendVipChannels
}
