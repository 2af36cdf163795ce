/*
 * Keeps one atmos code string in the app's default shared preferences; reading it gives null until
 * a code has been stored.
 */
package com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos

import com.netease.cloudmusic.utils.CommonPreferenceUtils

object AtmosCodeStore {
    fun getAtmosCode(): String? = CommonPreferenceUtils.getDefaultPreferences().getString("key_atmos_code", null)
    fun setAtmosCode(code: String) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putString("key_atmos_code", code)
            .apply()
    }
}
