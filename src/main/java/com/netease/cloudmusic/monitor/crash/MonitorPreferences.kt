/*
 * Returns SharedPreferences from CommonPreferenceUtils. A null or empty file name falls back to
 * "com.netease.monitor.preferences".
 */
package com.netease.cloudmusic.monitor.crash

import android.content.SharedPreferences
import com.netease.cloudmusic.utils.CommonPreferenceUtils

object MonitorPreferences {

    fun getPreferences(file: String? = null): SharedPreferences {
        return if (file.isNullOrEmpty()) {
            CommonPreferenceUtils.getPreferences("com.netease.monitor.preferences", true)
        } else {
            CommonPreferenceUtils.getPreferences(file, true)
        }
    }

}
