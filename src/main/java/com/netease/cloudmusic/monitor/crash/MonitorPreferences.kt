package com.netease.cloudmusic.monitor.crash

import android.content.SharedPreferences
import com.netease.cloudmusic.utils.PreferenceUtils2

object MonitorPreferences {

    fun getPreferences(file: String? = null): SharedPreferences {
        // A null or empty file name falls back to the shared monitor preferences file.
        return if (file.isNullOrEmpty()) {
            PreferenceUtils2.getPreferences("com.netease.monitor.preferences", true)
        } else {
            PreferenceUtils2.getPreferences(file, true)
        }
    }

}
