package com.netease.cloudmusic.module.player.monitor.model

/**
 * 播放各阶段的名称
 * Name of each playback stage
 */
enum class PlayerStageName(var stageName: String) {
    /**
     * Each constant is a single shared instance, so assigning stageName changes it for every user
     * of that stage.
     */
    USER_STAGE("user_stage"), SYSTEM_STAGE("system_stage"), PLAYER_STAGE("player_stage")
}
