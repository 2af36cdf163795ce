/*
 * Keeps per-user spatial audio switches in the "spatial_audio" preferences and caches whether
 * Dolby is on. On first use it registers a change listener and loads the flag. After that, each
 * preference write calls refreshDolby, so isDolbyOn returns the cached value without reading
 * storage.
 */
package com.netease.cloudmusic.module.player.audio

import android.content.SharedPreferences
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.PreferenceHelper

object SpatialAudioSwitch {
    private var dolbyEnabled = false

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly, and an inline
     * lambda would otherwise be collected.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        refreshDolby(key)
    }

    init {
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
        refreshDolby(null)
    }


    private fun getPrefs(): SharedPreferences? {
        return PreferenceHelper.getPreferences("spatial_audio", true)
    }

    private fun buildSwitchKey(spatialKey: String?): String {
        // For example, user id 123 and key "dolby" give "switch_123_dolby", so each user has
        // separate switches.
        return "switch_${SessionManager.getInstance().userId2}_$spatialKey"
    }

    fun isDolbyOn(): Boolean {
        return dolbyEnabled
    }

    fun isSwitchOn(spatialKey: String?): Boolean {
        if (spatialKey.isNullOrEmpty()) {
            return false
        }
        // A stored value of "on" counts as enabled, and the "netease" key also counts as on
        // whenever the spatial audio effect is enabled.
        return getPrefs()!!.getString(buildSwitchKey(spatialKey), "off") == "on" || (spatialKey == "netease" && AudioEffectManager.isSpatialAeEnabled())
    }

    fun refreshDolby(key: String?) {
        // A null key triggers a full reload, as done from init.
        if (key == null) {
            dolbyEnabled = isSwitchOn("dolby")
        }
        // The key is built with the current user id, so writes to another user's switch leave the
        // cache unchanged.
        if (key == buildSwitchKey("dolby")) {
            dolbyEnabled = isSwitchOn("dolby")
        }
    }
}
