/*
 * Supplies the SharedPreferences that PreferenceHelper's read and write methods use.
 */
package com.netease.cloudmusic.preference

import android.content.SharedPreferences
import com.netease.cloudmusic.utils.CommonPreferenceUtils

object DefaultPreferences : PreferenceHelper() {

    override fun getPreferences(file: String): SharedPreferences {
        // An empty name, as putValue and getValue pass, selects the app's default preference file.
        return if (file.isEmpty()) {
            CommonPreferenceUtils.getPreferences("com.netease.cloudmusic.tv.preferences", true)
        } else {
            CommonPreferenceUtils.getPreferences(file, true)
        }
    }
}
