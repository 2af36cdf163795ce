package com.netease.cloudmusic.whitelist

/**
 * 白名单配置数据类
 * 支持用户ID、渠道、手机机型三种白名单类型
 * 
 * 判定逻辑：用户ID、渠道、机型任意一个命中白名单即可，不要求全部一致
 *
 * @property userIds 用户ID白名单列表
 * @property channels 渠道白名单列表
 * @property deviceModels 机型白名单列表
 */
data class FeatureWhitelistConfig(
    private val userIds: List<String> = emptyList(),
    private val channels: List<String> = emptyList(),
    private val deviceModels: List<String> = emptyList()
) {
    /**
     * 检查用户ID是否在白名单中
     *
     * @param userId 用户ID
     * @return true表示在白名单中
     */
    fun isUserWhitelisted(userId: String): Boolean {
        // A blank id never matches, so an absent session id cannot hit the user list.
        if (userId.isBlank()) return false
        return userIds.contains(userId)
    }

    /**
     * 检查渠道是否在白名单中
     *
     * @param channel 渠道标识
     * @return true表示在白名单中
     */
    fun isChannelWhitelisted(channel: String): Boolean {
        // Exact, case-sensitive match against the parsed entries.
        return channels.contains(channel)
    }

    /**
     * 检查手机机型是否在白名单中
     *
     * @param deviceModel 手机机型
     * @return true表示在白名单中
     */
    fun isDeviceModelWhitelisted(deviceModel: String): Boolean {
        return deviceModels.contains(deviceModel)
    }

    /**
     * 检查三个白名单是否都为空
     *
     * @return true表示所有白名单都为空
     */
    fun isEmpty(): Boolean {
        // Also true for a feature missing from the config, because the lookup falls back to a
        // default instance.
        return userIds.isEmpty() && channels.isEmpty() && deviceModels.isEmpty()
    }
}
