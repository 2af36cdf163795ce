/*
 * Switch listener that enables or disables HTTPS for API requests through
 * HttpsSettings.setApiHttpsEnabled. It is attached to switchOne, which TvDeveloperActivity first
 * sets from isApiHttpsEnabled.
 */
package com.netease.cloudmusic.tv.test

import android.widget.CompoundButton

import com.netease.cloudmusic.network.HttpsSettings
import com.netease.cloudmusic.reportcore.click.ClickTracker

class NetworkSwitchListener : CompoundButton.OnCheckedChangeListener {

    companion object {
        @JvmField
        val instance: NetworkSwitchListener = NetworkSwitchListener()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        ClickTracker.onClickStart(buttonView)
        HttpsSettings.setApiHttpsEnabled(isChecked)
        ClickTracker.onClickEnd(buttonView)
    }

}
