/*
 * Switch listener that writes the checked state to the default preferences as
 * develop_low_machine_mode.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.CommonPreferenceUtils

class LowMachineModeSwitchListener : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance: LowMachineModeSwitchListener = LowMachineModeSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        // TvDeveloperActivity reads this same key, with default false, to set switchNine, so the
        // two key strings must stay identical.
        CommonPreferenceUtils.getDefaultPreferences()
            .edit()
            .putBoolean("develop_low_machine_mode", isChecked)
            .apply()
        ClickTracker.onClickEnd(buttonView)
    }

}
