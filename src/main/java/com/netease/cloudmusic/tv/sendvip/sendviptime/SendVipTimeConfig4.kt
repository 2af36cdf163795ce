/*
 * Picks a per-channel ItemConfig for the send-VIP-time feature from configMap, keyed by
 * ChannelUtils.channel with a "default" key as fallback. The check method and getConfigText follow
 * the same lookup rule. A channel key that is present decides alone, and "default" is read only
 * when that key is absent. The check reports whether a usable entry exists, while getConfigText
 * never returns null and substitutes defaultData in the same cases.
 */
package com.netease.cloudmusic.tv.sendvip.sendviptime

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.utils.ChannelUtils
import java.io.Serializable

/**
 * 寄TV 送时长优化配置
 */
data class SendVipTimeConfig4(
    private val configMap: Map<String, ItemConfig>? = null
) :INoProguard, Serializable{
    companion object{
        private const val serialVersionUID: Long = -1815666614529128118L

        private const val DEFAULT = "default"
    }

    /**
     * 检查是否需要按这个配置显示
     */
    fun checkShouldSendVipConfig(): Boolean{
        val config = configMap
            ?: return false
        // With configMap {"default": X} and a channel not in the map, this takes the else branch
        // and returns true because X exists.
        return if (config.containsKey(ChannelUtils.channel)) {
            config[ChannelUtils.channel] != null
        }else{
            config[DEFAULT] != null
        }
    }

    /**
     * 获得配置文本以及图片
     */
    fun getConfigText() : ItemConfig{
        val config = configMap
            ?: return defaultData
        return if (config.containsKey(ChannelUtils.channel)) {
            // When configMap is null or no entry matches, callers get empty strings rather than
            // null.
            config[ChannelUtils.channel] ?: defaultData
        }else{
            config[DEFAULT] ?: defaultData
        }
    }

    data class ItemConfig(
        /**
         * 可赠送图片
         */
        val imagePath: String = "",
        /**
         * 可赠送文本
         */
        val text: String = "",
        /**
         * 可赠送预览文本 如  34 天可赠送 预览文本则为 34
         */
        val shortText: String = "",
        /**
         * 详情弹窗标题
         */
        val dialogTitle: String = "",
        /**
         * 详情弹窗文本
         */
        val dialogContent: String = ""
    ) :INoProguard, Serializable{
        companion object{
            private const val serialVersionUID: Long = -8206771878991079409L
        }
    }

    /**
     * Built on first access and reused by this config object.
     */
    val defaultData: ItemConfig by lazy{
        ItemConfig()
    }
}
