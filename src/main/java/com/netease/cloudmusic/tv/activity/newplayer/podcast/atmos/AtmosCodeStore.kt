package com.netease.cloudmusic.tv.activity.newplayer.podcast.atmos

import com.netease.cloudmusic.utils.PreferenceUtils2

object AtmosCodeStore {
    /**
     * Returns null until setAtmosCode has stored a value under this key.
     */
    fun getAtmosCode(): String? = PreferenceUtils2.getDefaultPreferences().getString("key_atmos_code", null)
    fun setAtmosCode(code: String) {
        PreferenceUtils2.getDefaultPreferences().edit().putString("key_atmos_code", code)
            .apply()
    }
}
