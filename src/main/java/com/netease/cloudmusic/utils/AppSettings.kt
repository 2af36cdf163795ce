package com.netease.cloudmusic.utils

class AppSettings {

    companion object {
        // MainTabSp
        fun clearMainTabCache() {
            // The cache and its timestamp are removed in one apply, so they never get out of step.
            val preferences = PreferenceHelper.getNamedPreferences("MainTabSp")
            val editor = preferences.edit()
            editor.remove("main_tab_cache")
            editor.remove("main_tab_cache_timestamp")
            editor.apply()
        }

        /** Stores the record of the update dialog last shown (JSON of its show time). */
        fun logEvent(updateDialogJson: String) {
            PreferenceHelper.getDefaultPreferences().edit().putString("key_update_dialog_info", updateDialogJson).apply()
        }

        fun getUpdateDialogJson(): String? =
            PreferenceHelper.getDefaultPreferences().getString("key_update_dialog_info", null)

        /** Stores the scene of an external scene-radio start. */
        fun setScene(scene: String) {
            PreferenceHelper.getDefaultPreferences().edit().putString("scene", scene).apply()
        }

        /** Stores the login state (1 once an account signed in). */
        fun setLoginState(state: Int) {
            PreferenceHelper.getDefaultPreferences().edit().putInt("login_state", state).apply()
        }

        /**
         * Sets the song play mode ("playMode2") back to the last mode other than heart-beat
         * ("playMode"), so a new account does not start in the last account's heart-beat mode.
         */
        fun resetPlayMode() {
            val preferences = PreferenceHelper.getDefaultPreferences()
            preferences.edit().putInt("playMode2", preferences.getInt("playMode", 1)).apply()
        }

        var playQuality: Int
            get() = PreferenceHelper.getDefaultPreferences().getInt("playQuality", 1)
            set(value) {
                PreferenceHelper.getDefaultPreferences().edit().putInt("playQuality", value).apply()
            }

        var fmParam: String?
            get() = PreferenceHelper.getDefaultPreferences().getString("key_fm_param", "")
            set(value) {
                PreferenceHelper.getDefaultPreferences().edit().putString("key_fm_param", value)
                    .apply()
            }

        var tvFmParam: Long
            get() = PreferenceHelper.getDefaultPreferences().getLong("key_tv_fm_param", 0L)
            set(value) {
                PreferenceHelper.getDefaultPreferences().edit().putLong("key_tv_fm_param", value)
                    .apply()
            }

        var tvFmTrailMode: Int
            get() = PreferenceHelper.getDefaultPreferences().getInt("key_tv_fm_trail_mode", 1)
            set(value) {
                PreferenceHelper.getDefaultPreferences().edit().putInt("key_tv_fm_trail_mode", value)
                    .apply()
            }

        val theme: Int
            get() = PreferenceHelper.getDefaultPreferences()
                .getInt("theme", 3)

        var updateDialogInfo: String
            get() = PreferenceHelper.getDefaultPreferences()
                .getString("key_update_dialog_info", "") ?: ""
            set(info) {
                PreferenceHelper.getDefaultPreferences().edit()
                    .putString("key_update_dialog_info", info).apply()
            }
    }
}
