/*
 * Shows the string resource R.string.deb as a toast whenever a switch is rejected or fails.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.tv.R

internal object ShowErrorAction {
    fun showError() {
        ToastUtils.showToastResource(R.string.deb)
    }
}
