package com.netease.cloudmusic.preference

import android.content.SharedPreferences
import com.netease.cloudmusic.utils.PreferenceUtils2

object DefaultPreferences : PreferenceHelper() {

    override fun getPreferences(file: String): SharedPreferences {
        // An empty file name, as passed by putValue and getValue, selects the shared default file.
        return if (file.isEmpty()) {
            PreferenceUtils2.getPreferences("com.netease.cloudmusic.tv.preferences", true)
        } else {
            PreferenceUtils2.getPreferences(file, true)
        }
    }
}
