/*
 * Click listener that clears the preference group for each key in PreferenceKeys.INSTANCE through
 * IotDeveloperActivity.clearPreferences, then confirms with a toast.
 */
package com.netease.cloudmusic.tv.test

import android.view.View

import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.audio.setting.IotDeveloperActivity
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.PreferenceKeys

class ClearSpClickListener : View.OnClickListener {

    companion object {
        @JvmField
        val instance: ClearSpClickListener = ClearSpClickListener()
    }

    override fun onClick(v: View) {
        ClickTracker.onClickStart(v)
        // With no keys the loop does nothing, but the confirmation toast still appears.
        for (key in PreferenceKeys.INSTANCE.keys) {
            IotDeveloperActivity.clearPreferences(key)
        }
        DialogUtils.showToast("sp已清除")
        ClickTracker.onClickEnd(v)
    }

}
