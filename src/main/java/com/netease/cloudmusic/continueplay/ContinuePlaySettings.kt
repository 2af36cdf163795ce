/*
 * Exposes the continue-play relay settings. Values come from the last RelayConfigVO passed to
 * saveConfig or, before any save, from a SharedPreferences store with built-in defaults.
 * saveConfig writes all three values to preferences and then caches the config, so later reads in
 * the same process skip preferences. Numeric reads are clamped to minimums.
 */
package com.netease.cloudmusic.continueplay

import android.content.SharedPreferences
import com.netease.cloudmusic.bean.RelayConfigVO
import com.netease.cloudmusic.utils.PreferenceHelper

object ContinuePlaySettings {
    private fun getPreferences(): SharedPreferences {
        return PreferenceHelper.getPreferences("continue_play_setting", true)
    }

    /**
     * Null until saveConfig runs; while null, every getter falls back to preferences and its own
     * default.
     */
    private var cachedConfig: RelayConfigVO? = null

    private val snapshotSizeLimit: Int
        get() {
            val size = cachedConfig?.snapshotSize
                ?: getPreferences().getInt(CONTINUE_PLAY_SNAPSHOT_SIZE, 1000)
            // Floor of 100: a stored 40 yields 100, so halfSnapshotSize is at least 50, while the
            // default 1000 gives 500.
            return if (size < 100) 100 else size
        }

    val halfSnapshotSize: Int
        get() = snapshotSizeLimit / 2

    val isEnabled: Boolean
        get() = cachedConfig?.enable
            ?: getPreferences().getBoolean(CONTINUE_PLAY_ENABLE, true)

    val radioProgressInterval: Int
        get() {
            val interval = cachedConfig?.radioProgressInterval
                ?: getPreferences().getInt(CONTINUE_PLAY_RADIO_PROGRESS_INTERVAL, 10)
            // Floor of 3: a configured 1 is read as 3, while the default stays 10.
            return if (interval < 3) 3 else interval
        }

    @Synchronized
    fun saveConfig(config: RelayConfigVO) {
        getPreferences()
            .edit()
            .putBoolean(CONTINUE_PLAY_ENABLE, config.enable)
            .putInt(CONTINUE_PLAY_RADIO_PROGRESS_INTERVAL, config.radioProgressInterval)
            .putInt(CONTINUE_PLAY_SNAPSHOT_SIZE, config.snapshotSize)
            .apply()

        cachedConfig = config
    }

}

const val CONTINUE_PLAY_ENABLE = "CONTINUE_PLAY_ENABLE"
const val CONTINUE_PLAY_RADIO_PROGRESS_INTERVAL = "CONTINUE_PLAY_RADIO_PROGRESS_INTERVAL"
const val CONTINUE_PLAY_SNAPSHOT_SIZE = "CONTINUE_PLAY_SNAPSHOT_SIZE"
