/*
 * Shows each of three effect hints only once. Each method reads its own boolean preference, which
 * defaults to true, shows its string resource, and then stores false so later calls skip the
 * toast. isForceToast returns false, so the stored flag alone decides.
 */
package com.netease.cloudmusic.tv.ui

import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.CommonPreferenceUtils

class EffectToastHints {

    companion object {

        fun showImmerseToast() {
            if (CommonPreferenceUtils.getDefaultPreferences().getBoolean("SHOW_IMMERSE_EFFECT_TOAST", true) || isForceToast()) {
                ToastUtils.showToastResource(R.string.dd9)
                // apply writes the flag asynchronously, and the toast has already been shown by
                // then.
                CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("SHOW_IMMERSE_EFFECT_TOAST", false).apply()
            }
        }

        fun showJyToast() {
            if (CommonPreferenceUtils.getDefaultPreferences().getBoolean("SHOW_JY_EFFECT_TOAST", true) || isForceToast()) {
                ToastUtils.showToastResource(R.string.ddi)
                CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("SHOW_JY_EFFECT_TOAST", false).apply()
            }
        }


        fun showJyMasterToast() {
            if (CommonPreferenceUtils.getDefaultPreferences().getBoolean("SHOW_JY_MASTER_TOAST", true) || isForceToast()) {
                ToastUtils.showToastResource(R.string.ddn)
                CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("SHOW_JY_MASTER_TOAST", false).apply()
            }
        }

        private fun isForceToast(): Boolean {
            return false
        }
    }

}
