/*
 * Switch listener that stores the checked state with PreferenceUtils.setEnablePreRelease inside a
 * tracker start/end pair. Its constructor is private, so it can only be used through its shared
 * instance.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.PreferenceUtils

class ThemeSwitchListener private constructor() : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance: ThemeSwitchListener = ThemeSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        PreferenceUtils.setEnablePreRelease(isChecked)
        ClickTracker.onClickEnd(buttonView)
    }

}
