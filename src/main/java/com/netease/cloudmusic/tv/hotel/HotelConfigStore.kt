/*
 * Persists the hotel configuration JSON and two timestamps in the default shared preferences,
 * through static companion functions. Each save overwrites one key with apply, and each getter
 * falls back to a default when its key is absent.
 */
package com.netease.cloudmusic.tv.hotel

import com.netease.cloudmusic.utils.CommonPreferenceUtils

class HotelConfigStore {
    companion object HotelConfigPrefs {
        private const val KEY_CONFIG_JSON = "key_hotel_config_json"

        // 定义键名为常量，避免硬编码
        private const val KEY_HOTEL_QR_GET_TIME = "hotel_qr_get_time"
        private const val KEY_USER_LOGIN_TIME = "key_user_login_time"


        @JvmStatic
        fun getConfigJson(): String? {
            return CommonPreferenceUtils.getDefaultPreferences().getString(KEY_CONFIG_JSON, null)
        }

        @JvmStatic
        fun getQrGetTime(): Long {
            // Returns 0 until saveQrGetTime has run once.
            return CommonPreferenceUtils.getDefaultPreferences().getLong(KEY_HOTEL_QR_GET_TIME, 0)
        }

        @JvmStatic
        fun getLoginTime(): Long {
            // With no saved login time this returns the current time, so a caller sees a login
            // that has just happened, and the 24-hour check in HotelRemoteConfig finds no time
            // elapsed.
            return CommonPreferenceUtils.getDefaultPreferences().getLong(KEY_USER_LOGIN_TIME, System.currentTimeMillis())
        }

        @JvmStatic
        fun saveConfigJson(json: String) {
            // apply writes to disk in the background, but a later read in the same process already
            // sees the new value.
            CommonPreferenceUtils.getDefaultPreferences().edit().putString(KEY_CONFIG_JSON, json).apply()
        }

        /**
         * 保存当前时间为二维码获取时间。
         */
        @JvmStatic
        fun saveQrGetTime() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putLong(KEY_HOTEL_QR_GET_TIME, System.currentTimeMillis()).apply()
        }

        /**
         * 保存当前时间为用户登录时间。
         */
        @JvmStatic
        fun saveLoginTime() {
            val loginTime = System.currentTimeMillis()
            CommonPreferenceUtils.getDefaultPreferences().edit().putLong(KEY_USER_LOGIN_TIME, loginTime).apply()
        }

    }
}
