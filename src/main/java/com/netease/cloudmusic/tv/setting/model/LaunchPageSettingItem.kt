/*
 * Holds one launch-page option for the settings screen, with its type taken from the two companion
 * constants.
 */
package com.netease.cloudmusic.tv.setting.model

class LaunchPageSettingItem(val type: Int, val name: String, val description: String) {

    companion object {
        /**
         * 每日心双引导页
         */
        const val LAUNCH_HEART_BEAT = 0

        /**
         * 推荐引导页
         */
        const val LAUNCH_RECOMMEND = 1
    }
}
