/*
 * Switch listener that saves the checked state with PreferenceUtils.setEnableInterface, then shows
 * a toast saying the app must be killed and relaunched before the change applies. The work sits
 * inside a ClickTracker start/end pair.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.PreferenceUtils

class ApplyOnRestartSwitchListener : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance: ApplyOnRestartSwitchListener = ApplyOnRestartSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        PreferenceUtils.setEnableInterface(isChecked)
        DialogUtils.showToast("请杀掉云音乐app后，重新启动生效")
        ClickTracker.onClickEnd(buttonView)
    }

}
