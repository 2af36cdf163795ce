/*
 * Picks the notification background value: a fixed 2 on devices for which
 * DeviceUtils.isEmuiAtLeast27 is true, otherwise the stored "notificationBackground" preference
 * with a computed default.
 */
package com.netease.cloudmusic.module.player.notification

import android.content.Context
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils

object NotificationBackground {
    @JvmStatic
    fun isForced(): Boolean {
        return DeviceUtils.isEmuiAtLeast27()
    }

    @JvmStatic
    fun getBackground(context: Context): Int {
        // Forced devices ignore the stored preference entirely.
        if (isForced()) {
            return 2;
        }
        val default =
            if (isBackgroundAllowed(context)) 2 else 0
        return CommonPreferenceUtils.getDefaultPreferences()
            .getInt("notificationBackground", default)
    }

    private fun isBackgroundAllowed(context: Context): Boolean {
        return true

    }
}
